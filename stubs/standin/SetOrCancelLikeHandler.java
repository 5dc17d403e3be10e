// Server stand-in (stubs/): command "setorcancellike" (request 133, SetOrCancelLikeRequest): param "like"
// "1" adds the ring (param "workid", of data/rings.txt) to the user's likes, "0" takes it out; answers the
// ring's like count: its catalogue count plus the likes users gave it here.
package standin;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class SetOrCancelLikeHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		Rings ring = Rings.find(data, request.param("workid", ""));
		if (ring == null) {
			return Reply.fail(Reply.INVALID_PARAM, "no such ring: " + request.param.get("workid"));
		}
		String user = request.param("userid", request.user());
		if (user.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "not signed in");
		}
		boolean like = "1".equals(request.param("like", "0"));
		Set<String> likes = likes(data, user);
		Map<String, Object> counts = data.user("");
		synchronized (counts) {
			if (like ? likes.add(ring.id) : likes.remove(ring.id)) {
				counts.merge("like:" + ring.id, like ? 1 : -1, (a, b) -> (Integer) a + (Integer) b);
			}
		}
		return Reply.ok().element("likecount", likeCount(data, ring));
	}

	/** The ids of the rings the user likes. */
	@SuppressWarnings("unchecked")
	static Set<String> likes(StandInData data, String user) {
		return (Set<String>) data.user(user).computeIfAbsent("likes", k -> ConcurrentHashMap.newKeySet());
	}

	static String likeCount(StandInData data, Rings ring) {
		Object given = data.user("").get("like:" + ring.id);
		return String.valueOf(Integer.parseInt(ring.likeCount) + (given == null ? 0 : (Integer) given));
	}
}
