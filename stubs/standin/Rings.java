// Server stand-in (stubs/): the ring catalogue of data/rings.txt, which the search commands answer from,
// and a ring written as the JSON object the app's RingResItem reads.
package standin;

import java.util.ArrayList;
import java.util.List;

final class Rings {
	final String id, title, singer, audio, playCount, likeCount, desc, type, operators;

	private Rings(String[] f) {
		id = f[0];
		title = f[1];
		singer = f[2];
		audio = f[3];
		playCount = f[4];
		likeCount = f[5];
		desc = f[6];
		type = f[7];
		operators = f.length > 8 ? f[8] : "";
	}

	static List<Rings> all(StandInData data) throws Exception {
		List<Rings> rings = new ArrayList<Rings>();
		for (String line : data.lines("rings.txt")) {
			if (!line.trim().isEmpty()) {
				rings.add(new Rings(line.split("\t")));
			}
		}
		return rings;
	}

	/** The ring as the app reads it; baseUrl is where the server serves data/audio. */
	String toJson(String baseUrl) {
		return toJson(baseUrl, likeCount, false);
	}

	/** The same, with the like count and whether the asking user likes it. */
	String toJson(String baseUrl, String likes, boolean liked) {
		return json("id", id, "title", title, "singer", singer, "audiourl", baseUrl + "audio/" + audio,
				"playcount", playCount, "likecount", likes, "islike", liked ? "1" : "0", "desc", desc,
				"type", type, "operator", operators);
	}

	/** The ring of the catalogue with this id, or null. */
	static Rings find(StandInData data, String id) throws Exception {
		for (Rings ring : all(data)) {
			if (ring.id.equals(id)) {
				return ring;
			}
		}
		return null;
	}

	/** A flat JSON object of string values from name, value pairs (a null value is left out). */
	static String json(String... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				sb.append(sb.length() > 1 ? "," : "").append('"').append(pairs[i]).append("\":\"")
						.append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			}
		}
		return sb.append('}').toString();
	}
}
