// Server stand-in (stubs/): command "checkversion" (request 100, UpdateChecker): compares the client's
// param "version" (its version code) with the newest version of data/version.txt and answers
// updatetype 0 (up to date), 1 (newer one exists) or 2 (older than the oldest allowed: must update),
// with the newest version's name, text and the download path of its file (served from data/apk/).
package standin;

class CheckVersionHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		int client;
		try {
			client = Integer.parseInt(request.param("version", "0").trim());
		} catch (NumberFormatException e) {
			return Reply.fail(Reply.INVALID_PARAM, "version must be a number: " + request.param.get("version"));
		}
		String[] newest = data.lines("version.txt").get(0).split("\\|");
		int code = Integer.parseInt(newest[0]);
		String type = client >= code ? "0" : client < Integer.parseInt(newest[2]) ? "2" : "1";
		return Reply.ok().element("updatetype", type).element("version", newest[1]).element("desc", newest[3])
				.element("url", "/apk/" + newest[4]);
	}
}
