// Server stand-in (stubs/): command "queryringreslist" (request 181): page "pageindex" (from 0) of
// "pagesize" rings of category "categoryid" (data/categories.txt lists them, data/rings.txt describes
// them), with the total count; an unknown category is refused.
package standin;

import java.util.Arrays;
import java.util.List;

class QueryRingResListHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String categoryId = request.param("categoryid", "");
		int page;
		int size;
		try {
			page = Integer.parseInt(request.param("pageindex", "0"));
			size = Integer.parseInt(request.param("pagesize", "10"));
		} catch (NumberFormatException e) {
			return Reply.fail(Reply.INVALID_PARAM, "bad page: " + e.getMessage());
		}
		for (String line : data.lines("categories.txt")) {
			String[] f = line.split("\t");
			if (f.length >= 5 && f[0].equals(categoryId)) {
				List<String> ids = Arrays.asList(f[4].split(","));
				Reply reply = Reply.ok().element("pageindex", String.valueOf(page)).element("total",
						String.valueOf(ids.size()));
				for (int i = page * size; i < ids.size() && i < (page + 1) * size; i++) {
					for (Rings ring : Rings.all(data)) {
						if (ring.id.equals(ids.get(i))) {
							reply.element("ring", ring.toJson(request.baseUrl));
						}
					}
				}
				return reply;
			}
		}
		return Reply.fail(Reply.INVALID_PARAM, "no category " + categoryId);
	}
}
