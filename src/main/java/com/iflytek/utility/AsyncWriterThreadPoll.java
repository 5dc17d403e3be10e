/*
 * Saves an object's XML form to storage as a runnable task. saveTask builds the XML string, stores
 * it under the key "config" in a shared-preferences file named by the task, and then writes the
 * same bytes to a file of that name. Both steps need the application context, so nothing is saved
 * when it is absent.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;

public class AsyncWriterThreadPoll {

	/**
	 * 异步写操作
	 * 
	 */
	public static final class WriterTask implements Serializable, Runnable {

		private static final long serialVersionUID = 1L;
		public final int mID;  
		public final boolean mIsExternDisk;
		public final String mFileName;
		public final XmlWriter mXmlWriter;

		/**
		 * @param id ID
		 * @param isExternDisk 是否在外部磁盘
		 * @param fileName 文件名
		 * @param xmlWriter XmlWriter
		 */
		public WriterTask(final int id, final boolean isExternDisk, final String fileName, final XmlWriter xmlWriter) {
			this.mID = id;
			this.mIsExternDisk = isExternDisk;
			this.mFileName = fileName;
			this.mXmlWriter = xmlWriter;
		}

		@Override
		final public void run() {
			// Any failure, such as an output file that can't be opened, is printed and swallowed
			// here, so run never throws.
			try {
				saveTask();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 保存
		 */
		final public void saveTask() throws FileNotFoundException {
			String config = mXmlWriter.toXML();
			final Context context = MyApplication.getContext();

			if (context == null) {
				Logger.log("IOAsyncThread", "保存失败, ID=" + mID);
				return;
			}

			// 保存XML至配置文件
			SharedPreferences preferences = context.getSharedPreferences(mFileName, 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("config", config);
			editor.commit();

			// The preferences are written before this check, so the config entry is updated even
			// when the XML is null; only the file write is skipped.
			if (config == null) {
				return;
			}

			// 保存xml至读写磁盘
			FileOutputStream fos = null;
			// For internal storage, the name is resolved inside the app's private files directory;
			// otherwise it is opened as a path exactly as given.
			if (!mIsExternDisk) {
				fos = context.openFileOutput(mFileName, Context.MODE_PRIVATE);
			} else {
				fos = new FileOutputStream(mFileName);
			}
			IoUtil.write(fos, config.getBytes());
			IoUtil.close(fos);
		}
	}
}
