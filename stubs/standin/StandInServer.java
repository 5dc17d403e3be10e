// Server stand-in (stubs/): a small working replacement of the app's backend, which can't be had here.
// It is the JDK's com.sun.net.httpserver on 127.0.0.1, at the port of the setting "standin.port".
// It reads the <request><cmd/><base/><param/></request> that com.iflytek.bli.BusinessLogicalProtocol
// builds, hands it to the handler registered for its cmd (Handlers), and writes the handler's Reply as
// the XML the app's request layer parses. Start it alone: see README.md, "The server stand-in".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	/** Settings (system properties): the port (0 = any free one) and the folder of the data set. */
	public static final String PORT_SETTING = "standin.port";
	public static final String DATA_SETTING = "standin.data";
	public static final int DEFAULT_PORT = 8086;

	private final Map<String, CommandHandler> commands = new ConcurrentHashMap<String, CommandHandler>();
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final StandInData data;

	public StandInServer(int port) throws IOException {
		data = new StandInData(new File(System.getProperty(DATA_SETTING, "stubs/data")));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(executor);
		path("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Commands come to "/"; another path the stand-in does not hold is not found.
				if ("/".equals(exchange.getRequestURI().getPath())) {
					answer(exchange);
				} else {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				}
			}
		});
		Handlers.register(this);
	}

	/** Registers the handler of one command (the text of the request's cmd element). */
	public void command(String cmd, CommandHandler handler) {
		commands.put(cmd, handler);
	}

	/** Registers a plain HTTP handler under a path prefix, e.g. for files the app downloads. */
	public void path(String prefix, HttpHandler handler) {
		server.createContext(prefix, handler);
	}

	public StandInData getData() {
		return data;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address the app's base-URL setting points at. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public StandInServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void answer(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			StandInRequest request = StandInRequest.parse(exchange.getRequestBody().readAllBytes());
			request.baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			CommandHandler handler = commands.get(request.cmd);
			reply = handler == null ? Reply.fail(Reply.UNKNOWN_COMMAND, "unknown command: " + request.cmd)
					: handler.handle(request, data);
		} catch (Exception e) {
			reply = Reply.fail(Reply.BAD_REQUEST, "bad request: " + e.getMessage());
		}
		byte[] out = reply.toXml().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(Integer.getInteger(PORT_SETTING, DEFAULT_PORT)).start();
		System.out.println("server stand-in listening on " + server.getBaseUrl() + " (data: "
				+ server.getData().getFolder() + "); Ctrl-C stops it");
	}
}
