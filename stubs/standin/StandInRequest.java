// Server stand-in (stubs/): one request as the app sends it, read from the XML body that
// com.iflytek.bli.BusinessLogicalProtocol builds: <request><cmd>..</cmd><base>..</base><param>..</param></request>.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInRequest {
	public String cmd;
	/** The server's address as the app reached it (http://host:port/), for urls in answers. */
	public String baseUrl;
	/** The device, session and account fields (appid, uid, caller, userid, ...). */
	public final Map<String, String> base = new LinkedHashMap<String, String>();
	/** The command's parameters; a repeated name keeps its last value. */
	public final Map<String, String> param = new LinkedHashMap<String, String>();

	static StandInRequest parse(byte[] body) throws Exception {
		InputSource source = new InputSource(new ByteArrayInputStream(body));
		source.setEncoding("utf-8");
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source)
				.getDocumentElement();
		StandInRequest request = new StandInRequest();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("cmd".equals(n.getNodeName())) {
				request.cmd = n.getTextContent().trim();
			} else if ("base".equals(n.getNodeName())) {
				readChildren(n, request.base);
			} else if ("param".equals(n.getNodeName())) {
				readChildren(n, request.param);
			}
		}
		return request;
	}

	private static void readChildren(Node parent, Map<String, String> into) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				into.put(n.getNodeName(), n.getTextContent());
			}
		}
	}

	/** A parameter, or def when it is absent or empty. */
	public String param(String name, String def) {
		String v = param.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** Whose state this request reads or changes: the user id, else the caller, else the device uid. */
	public String user() {
		for (String key : new String[] { "userid", "caller", "uid" }) {
			String v = base.get(key);
			if (v != null && !v.isEmpty()) {
				return v;
			}
		}
		return "";
	}
}
