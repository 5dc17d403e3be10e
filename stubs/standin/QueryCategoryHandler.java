// Server stand-in (stubs/): command "querycategory" (request 180): the ring categories of
// data/categories.txt.
package standin;

class QueryCategoryHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		Reply reply = Reply.ok();
		for (String line : data.lines("categories.txt")) {
			String[] f = line.split("\t");
			if (f.length >= 5) {
				reply.open("category").element("id", f[0]).element("title", f[1]).element("type", f[2])
						.element("desc", f[3]).close("category");
			}
		}
		return reply;
	}
}
