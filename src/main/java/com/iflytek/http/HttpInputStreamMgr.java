/*
 * Streams a whole HTTP resource in consecutive blocks of DEFAULT_BLOCK_SIZE bytes, using two
 * HttpInputStream objects. mDisplayStream is the one being read, and mBufferStream opens the next
 * block asynchronously. open connects the first block synchronously, copies its metadata and
 * starts the prefetch. When read gets less than it asked for, slide swaps the two streams,
 * waitConnctionOpen polls until the new current stream is open, and reading goes on. Every
 * registered StreamSaver gets a copy of the delivered bytes, plus notice of completion or errors.
 */
package com.iflytek.http;

import com.iflytek.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpInputStreamMgr extends InputStream
{
	private static final String TAG = "HttpInputStreamMgr";

	/**
	 * 204800 bytes requested per block.
	 */
	private static final int DEFAULT_BLOCK_SIZE = 200 * 1024;

	/**
	 * Raw list of StreamSaver objects; addSaver skips duplicates.
	 */
	private List mHttpStreamSavers;
	private HttpInputStream mDisplayStream;// 当前显示的InputStream
	private HttpInputStream mBufferStream;// 用于缓冲预读段的InputStream

	private URL mUrl = null;
	private int mContentLength = 0;
	private int mResponseCode = 0;
	private String mContentType = null;
	private String mRealUrl;

	private int mReadPos = 0;
	private boolean mQuit = false;

	public HttpInputStreamMgr(URL url)
	{
		mDisplayStream = new HttpInputStream();
		mBufferStream = null;

		mHttpStreamSavers = new ArrayList();

		mUrl = url;
	}

	private void notifyError(int error)
	{
		StreamSaver saver = null;
		for (int i = 0; i < mHttpStreamSavers.size(); i++)
		{
			saver = (StreamSaver) mHttpStreamSavers.get(i);
			saver.onError(error);
		}
	}

	private void notifySaveComplete()
	{
		StreamSaver saver = null;
		for (int i = 0; i < mHttpStreamSavers.size(); i++)
		{
			saver = (StreamSaver) mHttpStreamSavers.get(i);
			saver.onSaveComplete();
		}
	}

	private void saveData(byte[] buffer, int offset, int length)
	{
		StreamSaver saver = null;
		for (int i = 0; i < mHttpStreamSavers.size(); i++)
		{
			saver = (StreamSaver) mHttpStreamSavers.get(i);
			// Each saver gets its own copy of only the delivered bytes.
			saver.onData(java.util.Arrays.copyOfRange(buffer, offset, offset + length), length);
		}
	}

	private void sleep(long millis)
	{
		try
		{
			Logger.log(TAG, "wating for open connection...");
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the streams so the prefetched block becomes the one being read. The old stream is then
	 * reused to prefetch the block after it, or closed when the prefetched block is the last.
	 * Returns -1 when there is no prefetched block, 0 on success, and 2 if reopening threw.
	 */
	private int slide()
	{
		int rc = -1;
		if (null != mBufferStream)
		{
			Logger.log("initparam", "slide: ReadPos = " + mReadPos);
			// currentend is the prefetched block's exclusive end. With length 500000 and a
			// prefetch up to 409600, the old stream is reopened for 409600 to 500000. When
			// currentend equals the length, mBufferStream becomes null and the next slide returns
			// -1.
			long currentend = mBufferStream.getEndPos();
			if (currentend <= mContentLength)
			{
				long newend = currentend + DEFAULT_BLOCK_SIZE;
				if (newend >= mContentLength)
				{
					newend = mContentLength;
				}
				HttpInputStream tmp = mDisplayStream;
				mDisplayStream = mBufferStream;
				mBufferStream = tmp;
				try
				{
					mBufferStream.close();
					if (currentend < mContentLength)
					{
						mBufferStream.openAsync(new URL(mRealUrl), currentend,
								newend);
					}
					else
					{
						mBufferStream = null;
					}
					rc = 0;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					rc = 2;
				}
			}
		}
		return rc;
	}

	/**
	 * 等待连接打开
	 * 
	 * @return -1:连接错误,0:成功或已放弃
	 */
	private int waitConnctionOpen()
	{
		int rc = 0;
		// Polls every 500 ms on the calling thread. It returns 0 also when close has set mQuit,
		// and -1 only when errorOccur reports a failure.
		while (!mDisplayStream.isOpend() && !mQuit)
		{
			// 判断打开流过程是否出现异常
			if (mDisplayStream.errorOccur())
			{
				return -1;
			}
			sleep(500);
		}
		return rc;
	}

	public void addSaver(StreamSaver saver)
	{
		if (!mHttpStreamSavers.contains(saver))
		{
			mHttpStreamSavers.add(saver);
		}
	}

	@Override
	public void close() throws IOException
	{
		// Setting mQuit stops waitConnctionOpen polling.
		mQuit = true;
		mDisplayStream.close();
		if (mBufferStream != null)
		{
			mBufferStream.close();
		}

		super.close();
	}

	public int getContentLength()
	{
		return mContentLength;
	}

	public String getContentType()
	{
		return mContentType;
	}

	public String getRealUrl()
	{
		return mRealUrl;
	}

	public int getResponseCode()
	{
		return mResponseCode;
	}

	public void open() throws IOException
	{
		open(0);
	}

	public void open(int begin) throws IOException
	{
		mQuit = false;
		// mReadPos counts bytes delivered since this open, starting at 0 whatever begin is, and
		// read compares it with the total length.
		mReadPos = 0;
		int end = begin + DEFAULT_BLOCK_SIZE;
		mDisplayStream.open(mUrl, begin, end);
		mContentLength = mDisplayStream.getContentLength();
		mRealUrl = mDisplayStream.getRealUrl();
		mResponseCode = mDisplayStream.getResponseCode();
		mContentType = mDisplayStream.getContentType();

		// 把预读段内容缓存下来
		if (mContentLength > end)
		{
			mBufferStream = new HttpInputStream();
			int newend = end + DEFAULT_BLOCK_SIZE;
			if (newend > mContentLength)
			{
				newend = mContentLength;
			}
			mBufferStream.openAsync(new URL(mRealUrl), end, newend);
		}
	}

	@Override
	public int read() throws IOException
	{
		byte[] one = new byte[1];
		// Masks the byte to 0–255 so a 0xFF byte is not confused with the -1 end marker.
		return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int readcount) throws IOException
	{
		Logger.log(TAG, "read data: time = "+ System.currentTimeMillis());
		Logger.log(TAG, "read(): offset = " + offset + ", length = " + readcount);
		int rc = -1;
		// Returns -1 at the end, or -2 when a stream failed to open; savers are notified in both
		// cases.
		if (mReadPos >= mContentLength)
		{
			rc = -1;
			notifySaveComplete();
		}
		else
		{
			int ret = waitConnctionOpen();
			if (ret < 0)
			{
				Logger.log(TAG, "waitConnctionOpen Error");
				rc = -2;
				notifyError(-2);
			}
			else
			{
				rc = 0;
				// 尝试读数据
				int count = mDisplayStream.read(buffer, offset, readcount);
				// A -1 from the current stream is not added, so rc stays 0 and the code below
				// slides to the next block.
				if (count > 0)
				{
					mReadPos += count;
					rc += count;
				}
				// 未读满，滑动到下一段继续读
				if (rc < readcount)
				{
					// Only one slide happens per call, so the result may still be shorter than
					// readcount.
					ret = slide();
					switch (ret)
					{
						case -1:// 读取结束
							if (rc > 0)
							{
								saveData(buffer, offset, rc);
							}
							else
							{
								rc = -1;
								notifySaveComplete();
							}
							break;
						case 0:// 滑动成功，自动连接下一段
							ret = waitConnctionOpen();
							if (ret < 0)
							{
								if (rc > 0)
								{
									saveData(buffer, offset, rc);
								}
								else
								{
									rc = -2;
									notifyError(rc);
								}
							}
							else
							{
								// Fills the rest of the caller's buffer, starting after the rc
								// bytes already read from the previous block.
								count = mDisplayStream.read(buffer, offset + rc,
										readcount - rc);
								if (count >= 0)
								{
									rc += count;
									mReadPos += count;
									if (mReadPos >= mContentLength)
									{
										saveData(buffer, offset, rc);
									}
									else
									{
										saveData(buffer, offset, rc);
									}
								}
								else
								{
									saveData(buffer, offset, rc);
								}

							}
							break;
						case 1:
						// Reached when slide returns 2 because reopening the spare stream threw.
						default:
							if (rc > 0)
							{
								saveData(buffer, offset, rc);
							}
							else
							{
								rc = -2;
								notifyError(rc);
							}
							break;
					}
				}
				else{
					saveData(buffer, offset, rc);
				}
			}
		}
		return rc;
	}

	public void removeSaver(StreamSaver saver)
	{
		mHttpStreamSavers.remove(saver);
	}
}
