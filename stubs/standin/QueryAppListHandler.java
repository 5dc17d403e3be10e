// Server stand-in (stubs/): command "queryapplist" (request 178): the recommended apps of data/apps.txt,
// each with the link that /apps/ serves its file from.
package standin;

class QueryAppListHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		Reply reply = Reply.ok();
		for (String line : data.lines("apps.txt")) {
			String[] f = line.split("\t");
			if (f.length >= 4) {
				reply.open("app").element("id", f[0]).element("name", f[1]).element("desc", f[2])
						.element("linkurl", request.baseUrl + "apps/" + f[3]).close("app");
			}
		}
		return reply;
	}
}
