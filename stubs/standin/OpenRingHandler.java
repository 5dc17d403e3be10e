// Server stand-in (stubs/), billing (a plain stand-in of the ordering service): command "openring"
// (request 104, OpenRingRequest) opens the number's colour-ring (opentype 1), DIY (2) or both (3)
// businesses. Billing always answers unpaid: it refuses unless the number's state holds "paid", which
// only test code sets.
package standin;

import java.util.Map;

class OpenRingHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		Map<String, Object> state = data.user(request.param("caller", ""));
		if (!Boolean.TRUE.equals(state.get("paid"))) {
			return Reply.fail("3004", "支付未完成，业务未开通");
		}
		int type = Integer.parseInt(request.param("opentype", "3"));
		if (type != 2) {
			state.put("ring", "1");
		}
		if (type != 1) {
			state.put("diy", "1");
		}
		return Reply.ok().element("ringtonestatus", "1");
	}
}
