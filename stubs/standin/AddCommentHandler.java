// Server stand-in (stubs/): command "addcomment" (request 134, AddCommentProtocol): adds the signed-in
// user's comment to the work's comments (state of "work:<workid>", under "comments").
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class AddCommentHandler implements CommandHandler {
	@Override
	@SuppressWarnings("unchecked")
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String userId = request.param("userid", "");
		String comment = request.param("comment", "").trim();
		if (userId.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "用户未登录");
		}
		if (comment.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "评论内容为空");
		}
		List<String> comments = (List<String>) data.user("work:" + request.param("workid", ""))
				.computeIfAbsent("comments", k -> new CopyOnWriteArrayList<String>());
		comments.add(userId + ": " + comment);
		return Reply.ok().element("commentcount", String.valueOf(comments.size()));
	}
}
