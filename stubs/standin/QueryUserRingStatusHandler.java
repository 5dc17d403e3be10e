// Server stand-in (stubs/): command "queryuserringstatus" (request 174): the caller's colour-ring and
// DIY-ring business, from the user's state ("ringstatus", "diystatus"). Billing is a stand-in that never
// takes a payment, so both are "0" (not subscribed) unless test code has set them.
package standin;

class QueryUserRingStatusHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String caller = request.param("caller", "");
		if (caller.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "caller is empty");
		}
		java.util.Map<String, Object> user = data.user(caller);
		return Reply.ok().element("ringstatus", String.valueOf(user.getOrDefault("ringstatus", "0")))
				.element("diystatus", String.valueOf(user.getOrDefault("diystatus", "0")));
	}
}
