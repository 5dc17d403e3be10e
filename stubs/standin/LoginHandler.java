// Server stand-in (stubs/), sign-in (a plain stand-in of the sign-in service): commands "login"
// (request 140) and "bindcaller" (request 141), LoginRequest. Checks the code getsmscode sent to the
// number (used once), then answers the account: login signs in as the number's account; bindcaller
// binds the number to the account "userid". The answer also says whether the number's region offers
// colour rings and the DIY ring.
package standin;

import java.util.Map;

class LoginHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String caller = request.param("caller", "");
		String userId = request.param("userid", "");
		boolean bind = "bindcaller".equals(request.cmd);
		if (bind && userId.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "用户未登录");
		}
		Map<String, Object> state = data.user(caller);
		if (!caller.matches("1\\d{10}") || !request.param("code", "").equals(state.get("smscode"))) {
			return Reply.fail("2001", "验证码错误");
		}
		state.remove("smscode");
		if (bind) {
			state.put("userid", userId);
		} else {
			userId = (String) SmsCodeHandler.account(data, caller).get("userid");
		}
		Object nickName = data.user(userId).get("nickname");
		String region = SmsCodeHandler.regionSupported(caller) ? "1" : "0";
		Reply reply = Reply.ok().open("accountinfo").element("id", userId)
				.element("nickname", nickName == null ? caller : nickName.toString())
				.element("opttype", SmsCodeHandler.operator(caller));
		if (bind) {
			reply.element("account", userId).element("acctype", "0").open("bindinfo");
		}
		reply.element("account", caller).element("acctype", "1");
		if (bind) {
			reply.close("bindinfo");
		}
		return reply.close("accountinfo").element("ringsetable", region).element("candiyring", region);
	}
}
