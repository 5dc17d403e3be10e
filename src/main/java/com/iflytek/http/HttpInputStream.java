/*
 * Reads one byte range of an HTTP resource as an InputStream, and reconnects from the current
 * position when the server stream ends before the range is filled. open and openAsync first reset
 * the range through initParam. open then runs doOpen, while openAsync starts a thread with an
 * OpenTask for this stream. preOpen sends a Range request, follows 302 redirects and works out the
 * total length, which also caps mEndPos. The read methods measure mReadPos against the inclusive
 * mEndPos. fillData moves mReadPos forward, and a short read goes to handleReadError, which
 * reopens at mReadPos and reads the rest.
 */
package com.iflytek.http;

import android.webkit.MimeTypeMap;

import com.iflytek.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpInputStream extends InputStream
{
	private static final String TAG = "HttpInputStream";

	/* 默认连接等待时间 */
	private  final  int DEFAULT_CONNECT_TIME = 20000; 
	/* 链接地址 */
	private URL mUrl = null;
	private String mRealUrl = null;
	/* 用于连接的类 */
	private HttpURLConnection mConnection = null;

	private int mContentLength = 0;
	private String mContentType = null;
	private int mResponseCode = 0;

	/* 数据流 */
	private InputStream mDataSource = null;
	private long mReadPos = 0;// 当前长度
	private long mStartPos = 0; // 开始读取处
	/**
	 * Inclusive index of the last byte to read; initParam stores end - 1 and getEndPos adds the 1
	 * back.
	 */
	private long mEndPos = 0; // 结束读取处

	private Thread mThread = null; // 异步打开连接的线程

	private boolean mConnectionOpend = false;// 是否已经连接上服务器

	boolean mError = false;

	public HttpInputStream()
	{
	}

	/**
	 * Both fields end up null, so calling this again does nothing; open, openAsync and
	 * openNextHttpConnection all call it before making a new connection.
	 */
	private void closeConnection() throws IOException
	{
		if(null != mDataSource)
		{
			mDataSource.close();
			mDataSource = null;
		}
		if (null != mThread)
		{
			try
			{
				mThread.stop();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				mThread = null;
			}
		}
		mThread = null;
	}

	final void doOpen() throws IOException
	{
		preOpen(mStartPos, mEndPos);
		int trytime = 0;
		// getContentLength gives -1 when the length is unknown, so the whole request is repeated
		// up to 100 more times until a length is known.
		while (mContentLength < 0 && trytime < 100)
		{
			trytime++;
			closeConnection();
			preOpen(mStartPos, mEndPos);
		}
		mRealUrl = mConnection.getURL().toString();

		// The extension of the URL reached after redirects wins over the Content-Type header, so
		// mContentType can hold an extension rather than a MIME type.
		String realUrlType = MimeTypeMap.getFileExtensionFromUrl(mRealUrl);
		if (null != realUrlType && realUrlType.length() > 0)
		{
			mContentType = realUrlType;
		}
		else
		{
			mContentType = mConnection.getContentType();
		}
		mConnectionOpend = true;
	}

	/** 向buffer里填充数据，返回填充字节数 */
	private synchronized int fillData(byte[] data) throws IOException
	{
		int acount = 0;
		int bcount = 0;
		int size = data.length;
		int nLen = size;
		// Stops when data is full, the stream ends, or there is no source, so the count can be
		// less than data.length; the caller checks for that.
		while (bcount < size && acount != -1 && mDataSource != null)
		{
			long time = System.currentTimeMillis();
			Logger.log(TAG, "\ufffd\ufffd\ufffd\u06b6\ufffd\u0221\ufffd\ufffd\ufffd, \u02b1\ufffd\u48fa" + time);
			acount = mDataSource.read(data, bcount, nLen);
			Logger.log(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd/\ufffd\ufffd\u02b1 = " + acount + "/" + (System.currentTimeMillis() - time));
			if (acount == -1)
			{
				break;
			}
			bcount += acount;
			nLen = size - bcount;
		}
		mReadPos += bcount;
		return bcount;
	}
	
	/**
	 * Returns -1 once mReadPos has reached the total length. Otherwise it keeps the bcount bytes
	 * already read, reconnects at mReadPos and recursively reads the rest. For example, readcount
	 * 4096 with bcount 1000 reads 3096 more at offset + 1000.
	 */
	private int handleReadError(byte[] buffer, int offset, int readcount, byte[] data, int bcount) throws IOException
	{
		int rc = -1;
		if (mReadPos >= mContentLength)
		{
			rc = -1;
		}
		else
		{
			System.arraycopy(data, 0, buffer, offset, bcount);
			mStartPos = mReadPos;
			openNextHttpConnection(); // 重新打开链接
			rc = bcount;
			int read = this.read(buffer, offset + bcount, readcount - bcount);
			if (read != -1)
			{
				rc += read;
			}
		}
		return rc;
	}

	private void initParam(long start, long end)
	{
		mStartPos = start;
		// HTTP ranges are inclusive, so a request for 0 to 204800 becomes "bytes=0-204799".
		mEndPos = end - 1;
		mReadPos = start;
		mError = false;
		Logger.log("initparam", "start = " + mStartPos +", end = " + mEndPos);
	}

	private void openConnection(long start, long end) throws IOException
	{
		mConnection = (HttpURLConnection) mUrl.openConnection();
		mConnection.setConnectTimeout(DEFAULT_CONNECT_TIME);
		mConnection.setRequestProperty("Connection", "Keep-Alive");
		// Asks for an unencoded body so the byte counts match positions in the resource.
		mConnection.setRequestProperty("Accept-Encoding", "identity");
		String range = "bytes=" + start + "-" + end; // 断点续传参数
		mConnection.setRequestProperty("RANGE", range);
		mConnection.connect();
	}

	private void openNextHttpConnection() throws IOException
	{
		Logger.log(TAG, "ERROR: openNextHttpConnection");

		closeConnection();
		mStartPos = mReadPos;
		Logger.log("initparam", "openNextHttpConnection: start = " + mStartPos +", end = "+ mEndPos );
		// With nothing left to fetch no new connection is made, and mDataSource stays null after
		// closeConnection, so fillData returns 0.
		if (mStartPos >= mContentLength && mStartPos != 0)
		{
			mStartPos = mContentLength;
		}
		else
		{
			if (mEndPos >= mContentLength)
			{
				mEndPos = mContentLength - 1;
			}
			openConnection(mStartPos, mEndPos);
			mDataSource = mConnection.getInputStream();
		}
	}

	private void preOpen(long start, long end) throws IOException
	{
		openConnection(start, end);
		mDataSource = mConnection.getInputStream();
		mContentType = mConnection.getContentType();
		// A response whose content type starts with text/vnd.wap.wml is dropped, and the same
		// range is requested once more.
		if (mContentType != null && mContentType.startsWith("text/vnd.wap.wml"))
		{
			mConnection.disconnect();
			openConnection(start, end);
			mDataSource = mConnection.getInputStream();
			mContentType = mConnection.getContentType();
		}

		mResponseCode = mConnection.getResponseCode();

		// Keeps following Location headers with the same range until the response is no longer
		// 302.
		while (mResponseCode == 302)
		{
			mUrl = new URL(mConnection.getHeaderField("Location"));
			openConnection(start, end);
			mDataSource = mConnection.getInputStream();
			mResponseCode = mConnection.getResponseCode();
		}
		String range = mConnection.getHeaderField("Content-Range");
		if (null == range)
		{
			mContentLength = mConnection.getContentLength();
		}
		else
		{
			// Takes the total size after the slash, so "bytes 0-99/5000" gives 5000; without
			// Content-Range the body length is used.
			mContentLength = Integer
					.parseInt(range.substring(range.indexOf("/") + 1));
		}
		// Clamps the range to the resource, so a total of 5000 turns mEndPos 204799 into 4999.
		if (mEndPos >= mContentLength)
		{
			mEndPos = mContentLength - 1;
		}
	}

	@Override
	public void close() throws IOException
	{
		closeConnection();
	}

	public boolean errorOccur()
	{
		return mError;
	}

	public int getContentLength()
	{
		return mContentLength;
	}

	public String getContentType()
	{
		return mContentType;
	}

	public long getEndPos()
	{	
		// Returns the exclusive end, or 0 when mEndPos is 0.
		return 0 != mEndPos ? mEndPos + 1 : 0;
	}

	public String getRealUrl()
	{
		return mRealUrl;
	}

	public int getResponseCode()
	{
		return mResponseCode;
	}

	public long getStartPos()
	{
		return mStartPos;
	}

	public boolean isOpend()
	{
		return mConnectionOpend;
	}

	public void open(URL url, long start, long end) throws IOException
	{
		mConnectionOpend = false;
		mUrl = url;
		closeConnection();
		initParam(start, end);
		doOpen();
	}

	public void openAsync(URL url, long start, long end) throws IOException
	{
		mConnectionOpend = false;
		mUrl = url;
		closeConnection();
		initParam(start, end);
		mThread = new Thread(new OpenTask(this));
		mThread.start();
		if (start <= 0)
		{
			Logger.log("devtag", "ERROR");
		}
	}

	@Override
	public int read() throws IOException
	{
		int rc = -1;
		if (mReadPos <= mEndPos)
		{
			rc = mDataSource.read();
			if (rc != -1)
			{
				mReadPos++;
			}
			else
			{
				// If the source ends early inside the range, it reconnects at mReadPos and reads
				// that byte again through recursion.
				openNextHttpConnection();
				rc = read();
			}
		}
		return rc;
	}

	@Override
	public int read(byte[] buffer) throws IOException
	{
		return this.read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int readcount) throws IOException
	{
		int rc = -1;
		// Bytes left in the range: mEndPos 204799 and mReadPos 204000 give 800, so at most
		// min(800, readcount) bytes are read.
		int canRead = (int) (mEndPos - mReadPos + 1);
		if (canRead <= 0)
		{
			rc = -1;
		}
		else if (canRead >= readcount)
		{
			byte[] data = new byte[readcount];
			int bcount = fillData(data);
			if (bcount < readcount)
			{
				rc = handleReadError(buffer, offset, readcount, data, bcount);
			}
			else
			{
				System.arraycopy(data, 0, buffer, offset, readcount);
				rc = readcount;
			}
		}
		else
		{
			byte[] data = new byte[canRead];
			int bcount = fillData(data);
			if (bcount < canRead)
			{
				rc = handleReadError(buffer, offset, readcount, data, bcount);
			}
			else
			{
				System.arraycopy(data, 0, buffer, offset, canRead);
				rc = canRead;
			}
		}
		return rc;
	}
}
