// Server stand-in (stubs/): the data set the handlers compute their answers from (files in the folder
// of the setting "standin.data", stubs/data by default) and the per-user state they keep in memory.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInData {
	private final File folder;
	private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<String, Map<String, Object>>();

	StandInData(File folder) {
		this.folder = folder;
	}

	public File getFolder() {
		return folder;
	}

	/** A data file of the set. */
	public File file(String name) {
		return new File(folder, name);
	}

	/** The lines of a UTF-8 data file, without its comment lines (those starting with '#'). */
	public List<String> lines(String name) throws IOException {
		List<String> lines = Files.readAllLines(file(name).toPath(), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.startsWith("#"));
		return lines;
	}

	/** The state kept for one user (see StandInRequest.user()), created empty on first use. */
	public Map<String, Object> user(String id) {
		return users.computeIfAbsent(id, k -> new ConcurrentHashMap<String, Object>());
	}
}
