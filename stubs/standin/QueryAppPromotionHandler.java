// Server stand-in (stubs/): command "queryapppromotion" (request 179): the promotions of
// data/promotions.txt, each the JSON object the app's AppPromotion reads, in <lprom> or <gprom>.
package standin;

class QueryAppPromotionHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		Reply reply = Reply.ok();
		for (String line : data.lines("promotions.txt")) {
			String[] f = line.split("\t");
			if (f.length >= 7) {
				reply.element("g".equals(f[6]) ? "gprom" : "lprom", Rings.json("id", f[0], "name", f[1], "desc", f[2],
						"reddot", f[3], "ts", f[4], "linkurl", request.baseUrl + "apps/" + f[5]));
			}
		}
		return reply;
	}
}
