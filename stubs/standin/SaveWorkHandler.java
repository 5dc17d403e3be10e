// Server stand-in (stubs/): command "savework" (request 229): sets a DIY work as the number's colour
// ring; it needs both businesses opened (see OpenRingHandler).
package standin;

import java.util.Map;

class SaveWorkHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		Map<String, Object> state = data.user(request.base.getOrDefault("caller", ""));
		if (!state.containsKey("ring") || !state.containsKey("diy")) {
			return Reply.fail("3001", "你还没有开通所需的彩铃业务");
		}
		state.put("colorring", request.param("workid", ""));
		return Reply.ok();
	}
}
