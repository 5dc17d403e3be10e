// Server stand-in (stubs/): command "queryringandcmt" (request 135, QueryRingAndCmtRequest): the ring of
// data/rings.txt with the given "workid", as the JSON object RingResItem reads (audio served under
// /audio/), and the comments "addcomment" keeps for that work (state of "work:<workid>"), oldest first.
// An unknown work id is refused with the server's message.
package standin;

import java.util.List;

class QueryRingAndCmtHandler implements CommandHandler {
	private final StandInServer server;

	QueryRingAndCmtHandler(StandInServer server) {
		this.server = server;
	}

	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String workId = request.param("workid", "");
		for (Rings ring : Rings.all(data)) {
			if (ring.id.equals(workId)) {
				Reply reply = Reply.ok().element("ring", ring.toJson(server.getBaseUrl()));
				Object comments = data.user("work:" + workId).get("comments");
				if (comments != null) {
					for (Object comment : (List<?>) comments) {
						reply.element("comment", comment.toString());
					}
				}
				return reply;
			}
		}
		return Reply.fail("2001", "该铃声不存在或已下架");
	}
}
