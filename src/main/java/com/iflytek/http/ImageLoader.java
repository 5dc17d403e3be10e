/*
 * Loads a list of LoadRequest entries one at a time, with index pointing at the current entry. A
 * request whose path names a non-empty file is read there: decoded to a bitmap in Bitmap mode, or
 * passed as raw bytes to dataCallback. The loader then moves on by itself. Any other request is
 * downloaded into buffer by HttpDownloader, which reports back through onComplete and onError.
 * Those post messages 1 and 2 to UiHandler. Listeners get each result, and onAllLoaded after the
 * last cached file.
 */
package com.iflytek.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.iflytek.utility.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 顺序图片加载器，在有图片列表或url列表的情况下，顺序加载图片，并提供加载成功后的通知。
 */
public class ImageLoader implements LoadCallback
{
	/**
	 * Position in requests of the entry being loaded; every per-request callback reads
	 * requests.get(index).
	 */
	int index;
	List requests;
	List listeners;
	private Context context;
	private BitmapProcessor bitmapProcessor;
	BitmapDecoder bitmapDecoder;
	private HttpDownloader downloader;
	private UiHandler handler = new UiHandler(this);
	ImageLoaderMode mode;
	DataCallback dataCallback;

	private void loadCurrent()
	{
		// Does nothing once index reaches the end, so loadNext past the last request is a no-op
		// and does not call notifyAllLoaded.
		if (index < requests.size())
		{
			String url = ((LoadRequest) requests.get(index)).url;
			String path = ((LoadRequest) requests.get(index)).path;
			File imagefile = null;
			boolean imgexist = false;
			if (path != null)
			{
				imagefile = new File(path);
				imgexist = imagefile.exists() && imagefile.length() > 0;
			}

			if (imgexist)
			{
				loadFromFile(imagefile);
			}
			else
			{
				// A fresh buffer for each download holds the bytes of the current request.
				buffer = new ByteArrayOutputStream();
				buffer.reset();
				downloader = new HttpDownloader(context);
				downloader.setUseMobileNetwork(shouldUseMobileNetwork());
				downloader.download(url, buffer, this);
			}
		}
	}

	private void notifyStatus(int status)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			// A listener that throws is skipped, so the others are still notified.
			try
			{
				((LoadListener) listeners.get(i))
						.onStatus(this, ((LoadRequest) requests.get(index)).id, status);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void deliverBitmap(Bitmap bitmap)
	{		
		if (bitmapProcessor != null)
		{
			Bitmap bmp = bitmapProcessor.process(bitmap);
			// A processed bitmap replaces the original and the original is recycled; a null result
			// keeps the original.
			if (bmp != null)
			{
				bitmap.recycle();
				bitmap = bmp;
				((LoadRequest) requests.get(index)).bitmap = bmp;
			}
		}
		for (int i = 0; i < listeners.size(); i++)
		{
			((LoadListener) listeners.get(i)).onBitmapLoaded(this, ((LoadRequest) requests
					.get(index)).id, bitmap);
		}
	}

	private void saveBytes(LoadRequest request, byte[] bytes)
	{
		if (bytes == null)
		{
			return;
		}

		String path = request.path;
		if (path == null)
		{
			return;
		}

		File file = new File(path);
		// Any old file is deleted before writing; null bytes or a null path make this return
		// without writing.
		if (file.exists())
		{
			file.delete();
		}

		try
		{
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bytes);
			fos.flush();
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void loadFromFile(File file)
	{
		FileInputStream fis = null;

		Bitmap bitmap = null;
		try
		{
			fis = new FileInputStream(file);
			if (mode == ImageLoaderMode.Bitmap)
			{
				if (bitmapDecoder == null)
				{
					bitmap = BitmapFactory.decodeStream(fis);
				}
				else
				{
					// The decoder works from the file path, not from the open stream.
					bitmap = bitmapDecoder.decode(null, file.getAbsolutePath());
				}
				((LoadRequest) requests.get(index)).bitmap = bitmap;
			}
			else
			{
				if (dataCallback != null)
				{
					int leng = (int) file.length();
					byte[] bb = new byte[leng];
					fis.read(bb);
					((LoadRequest) requests.get(index)).bytes = bb;
					dataCallback.onDataLoaded(this, ((LoadRequest) requests.get(index)).id,
							bb);
				}
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} finally {
			try
			{				    
			    fis.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		// Delivery and moving on happen even if decoding failed. Through loadCurrent, this runs
		// once more for each following cached file.
		deliverBitmap(bitmap);
		index++;
		if (index < requests.size())
		{
		    loadCurrent();
		}
		else
		{
		    notifyAllLoaded();
		}	
	}

	private boolean shouldUseMobileNetwork()
	{
		boolean bMobile = true;
		if (context != null)
		{
			String networkName = NetworkUtil.getNetworkType(context);
			String network = "Wifi";
			if (networkName != null)
			{
				network = networkName;
			}
			// A null network name counts as Wifi, and " wifi " also matches after trimming. With
			// no context, mobile network use stays allowed.
			bMobile = !(network.trim().equalsIgnoreCase("Wifi"));
		}
		return bMobile;
	}

	final void loadNext()
	{
		index++;
		loadCurrent();
	}

	final void notifyAllLoaded()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			LoadListener listener = ((LoadListener) listeners.get(i));
			listener.onAllLoaded(this);
		}
	}
	
	ByteArrayOutputStream buffer;
	@Override
	public void onError(int nErrorCode, String strErrorString)
	{
		// Only the error code goes into the message, as arg1; the error string is dropped.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = nErrorCode;
		handler.sendMessage(msg);
	}

	@Override
	public void onProgress(String url, long p, String p2)
	{
	}

	@Override
	public void onComplete()
	{
		// Completion is handled by UiHandler through message 1, not inside this callback.
		handler.sendEmptyMessage(1);
	}
}
