// Server stand-in (stubs/): command "updatepushaccount" (request 172): records which device push ids
// (the base's puid and pcnid) the user's pushes go to, in the user's state under "push". Refused when
// the device has no push ids.
package standin;

class UpdatePushAccountHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String puid = request.base.getOrDefault("puid", "");
		String pcnid = request.base.getOrDefault("pcnid", "");
		if (puid.isEmpty() || pcnid.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "no push ids");
		}
		data.user(request.user()).put("push", puid + "/" + pcnid);
		return Reply.ok();
	}
}
