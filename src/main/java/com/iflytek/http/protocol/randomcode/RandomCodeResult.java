/*
 * Keeps an image string from the reply and, on each setImage call, decodes it through DataCoder
 * into a Bitmap returned by getBitmap.
 */
package com.iflytek.http.protocol.randomcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.bli.DataCoder;
import com.iflytek.http.protocol.BaseResult;

public class RandomCodeResult extends BaseResult
{
	private String mImage;
	private Bitmap mBitmap;
	/**
	 * @return the mBitmap
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * @return the mImage
	 */
	public String getImage() {
		return mImage;
	}

	/**
	 * @param mImage the mImage to set
	 */
	public void setImage(String mImage) {
		this.mImage = mImage;
		if (this.mImage != null) {
			try {
				// Any earlier bitmap is recycled before decoding. A null image skips this block
				// and keeps the old bitmap. A decode failure leaves the bitmap null.
				if (mBitmap != null) {
					mBitmap.recycle();
					mBitmap = null;
				}
				byte[] raw = DataCoder.decode(mImage.getBytes());
				mBitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
			} catch (Exception ex) {
				ex.printStackTrace();
				mBitmap = null;
			}
		}
	}
}
