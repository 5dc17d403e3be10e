// Server stand-in (stubs/): command "cancelfreediyring" (request 177): the caller leaves the
// free-DIY-ring activity; kept in the caller's state as "freediyring" = "cancelled".
package standin;

class CancelFreeDiyRingHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String caller = request.param("caller", "");
		if (caller.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "caller is empty");
		}
		data.user(caller).put("freediyring", "cancelled");
		return Reply.ok();
	}
}
