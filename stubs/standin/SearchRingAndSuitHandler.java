// Server stand-in (stubs/): command "searchringandsuit" (request 160, SearchRingAndSuitRequest): the rings
// of data/rings.txt whose singer and title are params "singer" and "song" when either is given, else whose
// title, singer or description holds param "keyword" (ignoring case); "colorringonly" 1 keeps those an
// operator offers. Pages of 5 (param "pageindex" from 0); a page past the end answers "1201", no more.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class SearchRingAndSuitHandler implements CommandHandler {
	static final int PAGE_SIZE = 5;
	static final String NO_MORE = "1201";

	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String keyword = request.param("keyword", "").trim().toLowerCase(Locale.ROOT);
		String singer = request.param("singer", "").trim();
		String song = request.param("song", "").trim();
		if (!singer.isEmpty() || !song.isEmpty()) {
			keyword = ""; // a suggestion's box text, "song - singer", is no keyword
		}
		if (keyword.isEmpty() && singer.isEmpty() && song.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "nothing to search");
		}
		boolean colorRingOnly = "1".equals(request.param("colorringonly", "0"));
		List<Rings> found = new ArrayList<Rings>();
		for (Rings ring : Rings.all(data)) {
			String text = (ring.title + "\n" + ring.singer + "\n" + ring.desc).toLowerCase(Locale.ROOT);
			if ((keyword.isEmpty() || text.contains(keyword)) && (singer.isEmpty() || singer.equals(ring.singer))
					&& (song.isEmpty() || song.equals(ring.title)) && (!colorRingOnly || !ring.operators.isEmpty())) {
				found.add(ring);
			}
		}
		int page;
		try {
			page = Integer.parseInt(request.param("pageindex", "0").trim());
		} catch (NumberFormatException e) {
			return Reply.fail(Reply.INVALID_PARAM, "pageindex must be a number");
		}
		if (page < 0 || (page > 0 && page * PAGE_SIZE >= found.size())) {
			return Reply.fail(NO_MORE, "没有更多了");
		}
		String sid = Integer.toHexString((keyword + "\n" + singer + "\n" + song).hashCode());
		Set<String> likes = SetOrCancelLikeHandler.likes(data, request.user());
		Reply reply = Reply.ok().element("searchtype", request.param("searchtype", "1")).element("sid", sid)
				.element("pageid", sid).element("pageindex", String.valueOf(page))
				.element("total", String.valueOf(found.size())).open("rings");
		for (Rings ring : found.subList(page * PAGE_SIZE, Math.min(found.size(), (page + 1) * PAGE_SIZE))) {
			reply.element("ring", ring.toJson(request.baseUrl, SetOrCancelLikeHandler.likeCount(data, ring),
					likes.contains(ring.id)));
		}
		return reply.close("rings");
	}
}
