// Server stand-in (stubs/): command "querycurcolorring" (request 221, QueryCurColorRingRequest): the
// colour ring the number (param "caller") plays now, which "setcolorringbyidv3" keeps in the number's
// state as "colorring" (a ring id). Answers that ring of data/rings.txt as the JSON object RingResItem
// reads, or 200001 when the number has none.
package standin;

class QueryCurColorRingHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String caller = request.param("caller", "");
		if (caller.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "请先绑定手机号");
		}
		Object id = data.user(caller).get("colorring");
		if (id == null) {
			return Reply.fail("200001", "你还没有设置过彩铃");
		}
		String ring = Rings.json("id", id.toString(), "title", id.toString());
		for (Rings r : Rings.all(data)) {
			if (r.id.equals(id)) {
				ring = r.toJson(request.baseUrl);
			}
		}
		return Reply.ok().element("ring", ring);
	}
}
