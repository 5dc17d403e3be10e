// Server stand-in (stubs/): command "queryconfigs" (request 176): the client configs of
// data/configs.txt, one "key<TAB>value" a line, each answered as <config><key/><val/></config>.
package standin;

class QueryConfigsHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		Reply reply = Reply.ok();
		for (String line : data.lines("configs.txt")) {
			String[] kv = line.split("\t", 2);
			if (kv.length == 2) {
				reply.open("config").element("key", kv[0]).element("val", kv[1]).close("config");
			}
		}
		return reply;
	}
}
