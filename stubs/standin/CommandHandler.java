// Server stand-in (stubs/): one command of the app's backend. Each command has its own handler file,
// registered in Handlers with one line. A handler computes its Reply from the request and the data.
package standin;

public interface CommandHandler {
	Reply handle(StandInRequest request, StandInData data) throws Exception;
}
