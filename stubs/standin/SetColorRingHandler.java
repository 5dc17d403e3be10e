// Server stand-in (stubs/), billing (a plain stand-in of the ordering service): commands
// "setcolorringbyidv3" (request 143, a work: needs the colour-ring and DIY businesses) and
// "setoperatorcolorring" (request 144, an operator's ring: needs the colour-ring business). A business
// is opened only by "openring", which refuses until the user has paid; so the answer is 3001 with the
// opentype to open (1 colour ring, 2 DIY, 3 both), or 3003 without a bound number, 3002 where the
// region has no colour rings; with the businesses open, the ring becomes the number's colour ring.
package standin;

import java.util.Map;

class SetColorRingHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		if (request.param("userid", "").isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "用户未登录");
		}
		String caller = request.base.getOrDefault("caller", "");
		if (caller.isEmpty()) {
			return Reply.fail("3003", "请先绑定手机号");
		}
		if (!SmsCodeHandler.regionSupported(caller)) {
			return Reply.fail("3002", "你所在的地区暂不支持彩铃业务");
		}
		Map<String, Object> state = data.user(caller);
		boolean ring = state.containsKey("ring");
		boolean diy = state.containsKey("diy") || "setoperatorcolorring".equals(request.cmd);
		if (!ring || !diy) {
			int type = !ring && !diy ? 3 : !ring ? 1 : 2;
			return Reply.fail("3001", "你还没有开通所需的彩铃业务").element("opentype", String.valueOf(type));
		}
		state.put("colorring", request.param("workid", ""));
		return Reply.ok().element("effecttimetips", "彩铃设置成功，预计4小时后生效").element("effecttime", "4小时");
	}
}
