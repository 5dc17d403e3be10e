// Server stand-in (stubs/): command "modifyuserinfo" (request 117, ModifyUserInfoRequest): sets the
// nickname of user "userid" in its state, under "nickname". A missing user or a blank name is refused.
package standin;

class ModifyUserInfoHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String userId = request.param("userid", "");
		String nickName = request.param("nickname", "");
		if (userId.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "用户未登录");
		}
		if (nickName.trim().isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "昵称为空");
		}
		data.user(userId).put("nickname", nickName);
		return Reply.ok();
	}
}
