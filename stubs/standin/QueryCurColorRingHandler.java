// Server stand-in (stubs/): command "querycurcolorring" (request 221, QueryCurColorRingRequest): the
// colour ring the number (param "caller") plays now, which "setcolorringbyidv3" keeps in the number's
// state as "colorring" (a ring id). Answers the ring of data/rings.txt with that id as the JSON object
// RingResItem reads (audio served under /audio/), or 200001 when the number has none.
package standin;

import java.io.File;

class QueryCurColorRingHandler implements CommandHandler {
	private final StandInServer server;

	QueryCurColorRingHandler(StandInServer server) {
		this.server = server;
	}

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
		String title = id.toString(), singer = "", audio = null;
		if (data.file("rings.txt").isFile()) {
			for (String line : data.lines("rings.txt")) {
				String[] f = line.split("\t");
				if (f.length > 3 && f[0].equals(id)) {
					title = f[1];
					singer = f[2];
					audio = server.getBaseUrl() + "audio/" + new File(f[3]).getName();
				}
			}
		}
		StringBuilder json = new StringBuilder("{\"id\":\"").append(json(id.toString())).append("\",\"title\":\"")
				.append(json(title)).append("\",\"singer\":\"").append(json(singer)).append('"');
		if (audio != null) {
			json.append(",\"audiourl\":\"").append(json(audio)).append('"');
		}
		return Reply.ok().element("ring", json.append('}').toString());
	}

	private static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
