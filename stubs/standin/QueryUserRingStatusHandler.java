// Server stand-in (stubs/): command "queryuserringstatusv5" (request 234): the number's colour-ring and
// DIY business status, "1" opened, "0" not (see OpenRingHandler).
package standin;

import java.util.Map;

class QueryUserRingStatusHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String caller = request.param("caller", "");
		if (caller.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "请先绑定手机号");
		}
		Map<String, Object> state = data.user(caller);
		return Reply.ok().element("diyringstatus", state.containsKey("diy") ? "1" : "0")
				.element("cringstatus", state.containsKey("ring") ? "1" : "0");
	}
}
