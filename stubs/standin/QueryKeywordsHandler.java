// Server stand-in (stubs/): command "querykeywords" (request 159, QueryKeywordsRequest): the hot search
// keywords of data/keywords.txt (one a line, hottest first), at most param "count" of them.
package standin;

import java.util.List;

class QueryKeywordsHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		int count;
		try {
			count = Integer.parseInt(request.param("count", String.valueOf(Integer.MAX_VALUE)).trim());
		} catch (NumberFormatException e) {
			return Reply.fail(Reply.INVALID_PARAM, "count must be a number: " + request.param.get("count"));
		}
		Reply reply = Reply.ok().open("words");
		List<String> words = data.lines("keywords.txt");
		for (int i = 0, n = 0; i < words.size() && n < count; i++) {
			String word = words.get(i).trim();
			if (!word.isEmpty()) {
				reply.element("word", word);
				n++;
			}
		}
		return reply.close("words");
	}
}
