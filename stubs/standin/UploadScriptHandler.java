// Server stand-in (stubs/): command "uploadscript" (Uploader/UploadScriptRequest, sent block by block by
// MultiFileUploader): a work's audio, base64 in param "data", with "blockindex" and "blockcount". Block 0
// opens a new server folder, answered as "path"; every later block names that folder and must come next
// in order. After the last block the work is kept and added to the user's made works (state "works"),
// answered with its "audiourl", where this handler serves it back (/works/<folder>.mp3).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class UploadScriptHandler implements CommandHandler, HttpHandler {
	private final StandInServer server;
	private final Map<String, Upload> uploads = new ConcurrentHashMap<String, Upload>();

	private static class Upload {
		final String user;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int next;
		boolean done;

		Upload(String user) {
			this.user = user;
		}
	}

	UploadScriptHandler(StandInServer server) {
		this.server = server;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		int index;
		int count;
		byte[] block;
		try {
			index = Integer.parseInt(request.param("blockindex", "").trim());
			count = Integer.parseInt(request.param("blockcount", "").trim());
			block = Base64.getDecoder().decode(request.param("data", ""));
		} catch (IllegalArgumentException e) {
			return Reply.fail(Reply.INVALID_PARAM, "blockindex, blockcount and data are needed");
		}
		if (index < 0 || index >= count || block.length == 0) {
			return Reply.fail(Reply.INVALID_PARAM, "block " + index + " of " + count + " is empty or out of range");
		}
		String user = request.user();
		String path;
		Upload upload;
		if (index == 0) {
			path = UUID.randomUUID().toString().replace("-", "");
			upload = new Upload(user);
			uploads.put(path, upload);
		} else {
			path = request.param("path", "");
			upload = uploads.get(path);
			if (upload == null || !upload.user.equals(user)) {
				return Reply.fail(Reply.INVALID_PARAM, "no upload in folder " + path);
			}
		}
		synchronized (upload) {
			if (upload.done || upload.next != index) {
				return Reply.fail(Reply.INVALID_PARAM, "block " + upload.next + " expected, not " + index);
			}
			upload.bytes.write(block);
			upload.next++;
			upload.done = index == count - 1;
		}
		Reply reply = Reply.ok().element("path", path);
		if (upload.done) {
			String url = server.getBaseUrl() + "works/" + path + ".mp3";
			Map<String, Object> state = data.user(user);
			synchronized (state) {
				Map<String, String> work = new LinkedHashMap<String, String>();
				work.put("id", path);
				work.put("url", url);
				work.put("size", String.valueOf(upload.bytes.size()));
				((List<Object>) state.computeIfAbsent("works", k -> new ArrayList<Object>())).add(work);
			}
			reply.element("audiourl", url);
		}
		return reply;
	}

	/** Serves a finished work: /works/<folder>.mp3; anything else is 404. */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/works/".length());
		Upload upload = name.endsWith(".mp3") ? uploads.get(name.substring(0, name.length() - 4)) : null;
		if (upload == null || !upload.done) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = upload.bytes.toByteArray();
		exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
