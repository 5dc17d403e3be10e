// Server stand-in (stubs/): command "querysearchmatchword" (request 208, QuerySearchMatchWordRequest): the
// suggestions for the typed param "keyword", at most 10: the hot keywords (data/keywords.txt), singers
// and songs of the ring catalogue (data/rings.txt) that start with it, ignoring case; a name shown once.
package standin;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

class QuerySearchMatchWordHandler implements CommandHandler {
	private static final int MAX = 10;

	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String typed = request.param("keyword", "").trim().toLowerCase(Locale.ROOT);
		if (typed.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "keyword is empty");
		}
		// shown name -> tip
		Map<String, String> tips = new LinkedHashMap<String, String>();
		for (String word : data.lines("keywords.txt")) {
			if (starts(word, typed)) {
				tips.putIfAbsent(word.trim(), Rings.json("keyword", word.trim()));
			}
		}
		for (Rings ring : Rings.all(data)) {
			if (starts(ring.singer, typed)) {
				tips.putIfAbsent(ring.singer, Rings.json("singer", ring.singer));
			}
			if (starts(ring.title, typed)) {
				tips.putIfAbsent(ring.singer + "\t" + ring.title, Rings.json("singer", ring.singer, "song", ring.title));
			}
		}
		Reply reply = Reply.ok().open("tips");
		int n = 0;
		for (String tip : tips.values()) {
			if (n++ == MAX) {
				break;
			}
			reply.element("tip", tip);
		}
		return reply.close("tips");
	}

	private static boolean starts(String text, String typed) {
		return text.trim().toLowerCase(Locale.ROOT).startsWith(typed);
	}
}
