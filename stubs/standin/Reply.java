// Server stand-in (stubs/): the answer to one request, written as the XML the app's request layer reads:
// <response><base><returncode>0000</returncode><desc>..</desc></base><body>..</body></response>.
// "0000" is success; any other code is a failure whose desc the app shows.
package standin;

public class Reply {
	public static final String SUCCESS = "0000";
	public static final String BAD_REQUEST = "9000";
	public static final String UNKNOWN_COMMAND = "9001";
	public static final String INVALID_PARAM = "9002";

	private final String code;
	private final String desc;
	private final StringBuilder body = new StringBuilder();

	private Reply(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public static Reply ok() {
		return new Reply(SUCCESS, "success");
	}

	public static Reply fail(String code, String desc) {
		return new Reply(code, desc);
	}

	/** Adds <name>text</name> to the body (text escaped; null gives an empty element). */
	public Reply element(String name, String text) {
		body.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
		return this;
	}

	public Reply open(String name) {
		body.append('<').append(name).append('>');
		return this;
	}

	public Reply close(String name) {
		body.append("</").append(name).append('>');
		return this;
	}

	public String toXml() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><base><returncode>" + code
				+ "</returncode><desc>" + escape(desc) + "</desc></base><body>" + body + "</body></response>";
	}

	static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
