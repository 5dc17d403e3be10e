package com.iflytek.cache;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The last scan of the phone's songs, kept for good (in memory and on disk through
 * CacheForEverHelper), so the song list shows at once and is scanned again only on demand.
 */
public class AudioInfoCache {

	private static final String KEY = "local_audio_info";

	/** checkFiles: songs whose file is gone since the scan are left out. Null when nothing is kept. */
	public static AudioInfoData load(boolean checkFiles) {
		Object cached = CacheForEverHelper.getCached(KEY, AudioInfoData.class);
		if (!(cached instanceof AudioInfoData)) {
			return null;
		}
		AudioInfoData data = (AudioInfoData) cached;
		if (checkFiles && data.hasData()) {
			List list = new ArrayList();
			for (Object item : data.getList()) {
				if (new File(((AudioInfo) item).mPath).exists()) {
					list.add(item);
				}
			}
			AudioInfoData checked = new AudioInfoData();
			checked.setList(list);
			return checked;
		}
		return data;
	}

	public static void save(List list) {
		AudioInfoData data = new AudioInfoData();
		data.setList(new ArrayList(list));
		CacheForEverHelper.saveMaybeMemory(KEY, data, true);
	}
}
