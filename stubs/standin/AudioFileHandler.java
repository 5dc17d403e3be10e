// Server stand-in (stubs/): serves the rings' audio files of data/audio/ under /audio/<name>, as the
// backend's file server does for the preview urls; a name that is not there gives 404.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

class AudioFileHandler implements HttpHandler {
	private final File folder;

	AudioFileHandler(StandInData data) {
		folder = data.file("audio");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/audio/".length());
		File file = new File(folder, name);
		if (name.isEmpty() || !file.getName().equals(name) || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", name.endsWith(".wav") ? "audio/wav" : "audio/mpeg");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
