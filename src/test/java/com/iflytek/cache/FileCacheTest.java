/*
 * Checks that FileCache.addFile removes the least recently modified files in the audio cache
 * directory once it grows past MAX_SIZE, and leaves files outside that directory alone. Files are
 * sized and dated by hand so the eviction order is fixed.
 */
package com.iflytek.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.ui.helper.DownloadPathHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

	/**
	 * setLength gives the file its size without writing data, and setLastModified fixes its age,
	 * which decides which cache file goes first.
	 */
	private static File file(String dir, String name, long size, long modified) throws Exception {
		File file = new File(dir, name);
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(size);
		raf.close();
		file.setLastModified(modified);
		return file;
	}

	@Test
	public void addFile_evictsOldestCacheFilesOnly() throws Exception {
		String cacheDir = DownloadPathHelper.getInstance().getAudioCacheDir();
		// Two files of half plus one byte together exceed MAX_SIZE: with a MAX_SIZE of 10, 6 + 6 =
		// 12.
		long half = FileCache.MAX_SIZE / 2 + 1;
		File old = file(cacheDir, "old", half, 1000000L);
		File recent = file(cacheDir, "recent", half, 2000000L);
		File ringtone = file(RuntimeEnvironment.getApplication().getFilesDir().getPath(), "ringtone.mp3",
				FileCache.MAX_SIZE, 0L);

		// The ringtone lies outside the cache directory, so adding it removes nothing even though
		// the cache files already exceed the limit.
		FileCache.addFile(ringtone.getPath());
		assertTrue(ringtone.exists() && old.exists() && recent.exists());

		File played = file(cacheDir, "played", 1, 3000000L);
		// Adding a newer one-byte cache file removes only old; recent plus played is then MAX_SIZE
		// / 2 + 2 bytes, within the limit.
		FileCache.addFile(played.getPath());
		assertFalse(old.exists());
		assertTrue(recent.exists() && played.exists() && ringtone.exists());
	}
}
