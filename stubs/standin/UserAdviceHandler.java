// Server stand-in (stubs/): command "useradvice" (request 107, FeedbackRequest): keeps the user's
// feedback (type, content, contact) in the user's state, under "feedback"; blank content is refused.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UserAdviceHandler implements CommandHandler {
	@Override
	@SuppressWarnings("unchecked")
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String content = request.param("content", "").trim();
		if (content.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "反馈内容为空");
		}
		Map<String, Object> user = data.user(request.user());
		synchronized (user) {
			List<String[]> feedback = (List<String[]>) user.computeIfAbsent("feedback", k -> new ArrayList<String[]>());
			feedback.add(new String[] { request.param("type", ""), content, request.param("contact", "") });
		}
		return Reply.ok();
	}
}
