// Server stand-in (stubs/): the user's ring lists, one command each: "querymyringwork" (request 131,
// the rings the user made: state "works"), "querydownloadworklist" (147, downloaded: "downloads") and
// "querylikelist" (132, liked: "likes"). Each list is the ring ids kept in the state of the user (param
// "userid"), answered as the rings of data/rings.txt in the JSON the app's QueryUserActivityRequest
// reads (worktype "2" for a made ring, else the catalogue's type), with their count.
package standin;

import java.util.Collections;
import java.util.List;

class UserRingListHandler implements CommandHandler {
	private final String list;

	UserRingListHandler(String list) {
		this.list = list;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String userId = request.param("userid", "");
		if (userId.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "用户未登录");
		}
		List<String> ids = (List<String>) data.user(userId).getOrDefault(list, Collections.emptyList());
		Reply reply = Reply.ok().element("total", String.valueOf(ids.size()));
		for (Rings ring : Rings.all(data)) {
			if (ids.contains(ring.id)) {
				String dym = Rings.json("workid", ring.id, "worktype", "works".equals(list) ? "2" : ring.type, "name",
						ring.title, "audiourl", request.baseUrl + "audio/" + ring.audio, "operator", ring.operators);
				reply.element("dym", dym.substring(0, dym.length() - 1) + ",\"author\":"
						+ Rings.json("nickname", ring.singer) + "}");
			}
		}
		return reply;
	}
}
