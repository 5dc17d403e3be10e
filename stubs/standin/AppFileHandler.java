// Server stand-in (stubs/): serves the recommended apps' files of data/apps/ under /apps/<name>, as the
// backend's download server does; a name that is not there gives 404.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

class AppFileHandler implements HttpHandler {
	private final File folder;

	AppFileHandler(StandInData data) {
		folder = data.file("apps");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/apps/".length());
		File file = new File(folder, name);
		if (name.isEmpty() || !file.getName().equals(name) || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
