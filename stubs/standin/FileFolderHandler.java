// Server stand-in (stubs/): serves the files of one data folder under /<folder>/<name>, as the backend's
// file servers do (data/audio/: the rings' preview audio; data/apps/: the recommended apps' files;
// data/apk/: the app's newest version);
// a name that is not there gives 404.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

class FileFolderHandler implements HttpHandler {
	private final File folder;
	private final String prefix;

	FileFolderHandler(StandInData data, String folderName) {
		folder = data.file(folderName);
		prefix = "/" + folderName + "/";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(prefix.length());
		File file = new File(folder, name);
		if (name.isEmpty() || !file.getName().equals(name) || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".wav") ? "audio/wav" : "audio/mpeg");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
