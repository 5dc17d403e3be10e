/*
 * Builds a coarse waveform from an audio file on its own thread by reading one byte at evenly
 * spaced offsets. Callers set the listener, then call start(path, duration, width). Exactly one of
 * onSampleComplete or onSampleError is called on this thread, unless cancel ran first, in which
 * case neither is.
 */
package com.iflytek.ui.create;

import com.iflytek.utility.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SampleThread extends Thread {

	/**
	 * Volatile, so cancel() from another thread is seen by the read loop.
	 */
	private volatile boolean mCancel;
	private int mDuration;
	private OnSampleListener mListener;
	private String mPath;
	private int mWidth;
	
	private void notifyError() {
		if (this.mListener != null)
			this.mListener.onSampleError();
	}
	
	private void notifySuccess(byte[]data) {
		if (this.mListener != null)
			this.mListener.onSampleComplete(data);
	}
	
	public void cancel() {
		this.mCancel = true;
		interrupt();
	}
	
	public void run() {
		FileInputStream inputStream = null;
		int sampleCount = 0;
		File soundFile = new File(this.mPath);
		if (!soundFile.exists()) {
			Logger.log("samplethread", "file not found");
			notifyError();
		}
		else {
			try {
				float fileLength;
				long nskip;
				boolean bfinish;
				inputStream = new FileInputStream(soundFile);
				fileLength = soundFile.length();
				// Sample count is duration in seconds divided by 30, times width. For example,
				// 60000 ms and width 10 give 60 / 30 * 10 = 20 samples. A 200000-byte file then
				// skips 10000 bytes per sample.
				sampleCount = (int)(this.mDuration / 1000.0F / 30.0F * this.mWidth);
				// Bytes to skip between two sampled bytes
				long skipLength = (int) (fileLength / sampleCount);
				byte[] sampledata = new byte[sampleCount];
				Logger.log("sample_debug", "len="+fileLength);
				Logger.log("sample_debug", "width="+sampleCount);
				// A file shorter than the sample count is only logged here, then falls through to
				// the error notification below.
				if (fileLength < sampleCount ) {
					Logger.log("sample_debug", "出错");
	            }
	            else {
	            	nskip = inputStream.skip(skipLength);
				    int index = 0;
	            	bfinish = false;
	            	// The loop stops when a skip comes up short (end of file), on cancel, or when
	            	// all samples are filled. Slots it doesn't reach stay 0.
	            	while( nskip == skipLength && !this.mCancel && index < sampleCount){
	            		inputStream.read(sampledata, index, 1);
					    index++;
	            		if(this.mCancel) {
	            			bfinish = true;
	            			break;
	            		}
	            		nskip = inputStream.skip(skipLength);
	            	}
	            	if (inputStream != null){
	            		inputStream.close();
	            	}
	            	// Success is reported only if not cancelled. A cancelled run returns with no
	            	// callback.
	            	if(!this.mCancel) {
	            		notifySuccess(sampledata);
	            		bfinish = true;
	            	}
	            	if(bfinish) {
	            		return;
	            	}
	            }
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after an exception or a too-short file. The stream is closed and the error
			// is reported unless cancelled.
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		
			if (!this.mCancel)
				notifyError();
		}
	}
	
	public void setListener(OnSampleListener listener) {
		this.mListener = listener;
	}
	
	public void start(String path, int duration, int width) {
		this.mPath = path;
		this.mDuration = duration;
		this.mWidth = width;
		start();
	}

	/**
	 * Hears how a SampleThread ended: the waveform's samples, or an error.
	 */
	public interface OnSampleListener {

		/**
		 * Runs on the sampling thread, not the UI thread.
		 */
		void onSampleError();

		void onSampleComplete(byte[] data);
	}
}
