// Stand-in (stubs/) for the image-cache library's ImageCache, with only the members the app calls (the
// library is not served): images by URI (http, file or content), kept in memory and in a folder of the
// app's cache dir. loadImage(id, uri, w, h) gives the cached image or null and then loads it in the
// background, telling the listeners (registerOnImageLoadListener) with the id from getNewID() unless
// cancel(id) cancelled it; clear() empties the cache, getCacheDiskUsage() gives its size on disk.
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageCache {
	private final Context context;
	private final File dir;
	private final Map<String, Drawable> memory = new ConcurrentHashMap<String, Drawable>();
	private final List<OnImageLoadListener> listeners = new CopyOnWriteArrayList<OnImageLoadListener>();
	private final AtomicInteger ids = new AtomicInteger();
	private final java.util.Set<Integer> cancelled = ConcurrentHashMap.newKeySet();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler main = new Handler(Looper.getMainLooper());

	/** Hears that an image asked of the cache has been loaded. */
	public interface OnImageLoadListener {
		void onImageLoaded(int id, Uri imageUri, Drawable image);
	}

	public ImageCache(Context context) {
		this.context = context.getApplicationContext();
		dir = new File(context.getCacheDir(), "imagecache");
	}

	public void registerOnImageLoadListener(OnImageLoadListener listener) {
		listeners.add(listener);
	}

	/** Cancels the load with that id: its listeners will not hear of it. */
	public void cancel(int id) {
		cancelled.add(id);
	}

	/** A new load id. */
	public int getNewID() {
		return ids.incrementAndGet();
	}

	public Drawable loadImage(final int id, final Uri uri, final int width, final int height) throws IOException {
		Drawable cached = memory.get(uri.toString());
		if (cached != null) {
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Drawable drawable = load(uri, width, height);
					main.post(new Runnable() {
						@Override
						public void run() {
							if (cancelled.remove(id)) {
								return;
							}
							for (OnImageLoadListener listener : listeners) {
								listener.onImageLoaded(id, uri, drawable);
							}
						}
					});
				} catch (IOException e) {
					// Not loaded: the listeners hear nothing and the caller keeps its placeholder.
				}
			}
		});
		return null;
	}

	private Drawable load(Uri uri, int width, int height) throws IOException {
		File file = new File(dir, Integer.toHexString(uri.toString().hashCode()));
		if (!file.exists()) {
			dir.mkdirs();
			InputStream in = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme())
					? new URL(uri.toString()).openStream() : context.getContentResolver().openInputStream(uri);
			try (FileOutputStream out = new FileOutputStream(file)) {
				in.transferTo(out);
			} finally {
				in.close();
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			file.delete();
			throw new IOException("not an image: " + uri);
		}
		if (width > 0 && height > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		memory.put(uri.toString(), drawable);
		return drawable;
	}

	/** Empties the cache. */
	public void clear() {
		memory.clear();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** The cache's size on disk, in bytes. */
	public long getCacheDiskUsage() {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.length();
			}
		}
		return size;
	}
}
