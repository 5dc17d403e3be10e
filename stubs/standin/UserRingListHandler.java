// Server stand-in (stubs/): the user's ring lists, one command each: "querymyringwork" (request 131,
// the rings the user made: state "works"), "querydownloadworklist" (147, downloaded: "downloads") and
// "querylikelist" (132, liked: "likes"), kept in the state of the user (param "userid"). An entry is a
// ring id of data/rings.txt, or a work "uploadscript" kept (id, url); each is answered in the JSON the
// app's QueryUserActivityRequest reads (worktype "2" for a made ring, else the catalogue's type).
package standin;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
		Collection<Object> items = (Collection<Object>) data.user(userId).getOrDefault(list, Collections.emptyList());
		Reply reply = Reply.ok().element("total", String.valueOf(items.size()));
		List<Rings> rings = Rings.all(data);
		for (Object item : items) {
			String dym = null;
			if (item instanceof Map) {
				Map<String, String> work = (Map<String, String>) item;
				dym = Rings.json("workid", work.get("id"), "worktype", "2", "name", work.get("id"), "audiourl",
						work.get("url"));
			}
			for (Rings ring : rings) {
				if (ring.id.equals(item)) {
					dym = Rings.json("workid", ring.id, "worktype", "works".equals(list) ? "2" : ring.type, "name",
							ring.title, "audiourl", request.baseUrl + "audio/" + ring.audio, "operator", ring.operators);
					dym = dym.substring(0, dym.length() - 1) + ",\"author\":" + Rings.json("nickname", ring.singer) + "}";
				}
			}
			if (dym != null) {
				reply.element("dym", dym);
			}
		}
		return reply;
	}
}
