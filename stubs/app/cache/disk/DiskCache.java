// Stand-in (stubs/): a small working replacement of the outside library's app.cache.disk.DiskCache,
// which can't be had here. Only the members the app calls: open, get, put, remove. Each entry is one
// file (named by the key's hash) in a folder of the app's files dir, holding its expiry time and
// the serialized object.
package app.cache.disk;

import android.content.Context;

import com.iflytek.utility.HashUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DiskCache {

	private final File mDir;

	private DiskCache(File dir) {
		mDir = dir;
	}

	public static DiskCache open(Context context, String name) {
		File dir = new File(context.getFilesDir(), name);
		dir.mkdirs();
		return new DiskCache(dir);
	}

	private File file(String key) {
		return new File(mDir, HashUtil.hash(key));
	}

	/** The object saved under key, or null when there is none, it has expired or can't be read. */
	public synchronized Object get(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			long expiry = in.readLong();
			if (expiry >= 0 && System.currentTimeMillis() >= expiry) {
				f.delete();
				return null;
			}
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	/** secs: how long the entry lives, in seconds; a negative value keeps it for ever. */
	public synchronized void put(String key, Serializable value, int secs) {
		long expiry = secs < 0 ? -1 : System.currentTimeMillis() + secs * 1000L;
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeLong(expiry);
			out.writeObject(value);
		} catch (Exception e) {
			file(key).delete();
		}
	}

	public synchronized void remove(String key) {
		file(key).delete();
	}
}
