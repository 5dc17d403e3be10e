// Server stand-in (stubs/): command "queryuserinfo" (request 175): the account of user "userid" as the
// app's AccountInfo reads it: its id, the caller it signed in with, and the nickname in its state.
package standin;

import java.util.Map;

class QueryUserInfoHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String userId = request.param("userid", "");
		if (userId.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "用户未登录");
		}
		Map<String, Object> user = data.user(userId);
		String caller = String.valueOf(user.getOrDefault("caller", request.base.getOrDefault("caller", "")));
		return Reply.ok().open("accountinfo").element("id", userId).element("account", caller)
				.element("nickname", String.valueOf(user.getOrDefault("nickname", caller))).element("acctype", "1")
				.close("accountinfo");
	}
}
