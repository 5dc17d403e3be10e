/*
 * Adapter that feeds a Gallery square cells for voice-change options, each showing a picture and a
 * title, with one chosen item highlighted. Pictures come either from bundled resources or through
 * the application's shared image cache. When the cache has no image yet, the view is remembered
 * under its load id, and onImageLoaded fills it in later if the view still shows the same URI.
 * setSelectItem records the highlighted position and rebinds every visible cell through
 * notifyDataSetChanged.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.Logger;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.voicechange.VoiceChangeResources;
import com.iflytek.ui.helper.PicUrlHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class VoiceChangeAdapter extends BaseAdapter implements edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener
{
	private Context mContext;
	/**
	 * -1 matches no position, so no cell is highlighted until setSelectItem is called.
	 */
	private int mSelected = -1;
	private List mList;
	/**
	 * Side length in pixels of each square cell, one fifth of the display width; for example, 1080
	 * / 5 = 216.
	 */
	private int mLength;
	private edu.mit.mobile.android.imagecache.ImageCache mCache;
	/**
	 * Maps cache load ids to weak references of ImageViews waiting for an image, so views that are
	 * no longer used can still be collected.
	 */
	private final SparseArray mImageViewsToLoad = new SparseArray();
	private int mNameTextSize;

	public VoiceChangeAdapter(Context context, List list)
	{
		this.mContext = context;
		mList = list;
		// The context is cast to Activity, so passing any other Context throws ClassCastException
		// here.
		int displayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		Logger.log("devlog", "\u5C4F\u5E55\u5BBD\u5EA6" + displayWidth);
		mLength = displayWidth / 5;
		mNameTextSize = DensityUtil.spToPx(12F, ScreenUtil.getDensity(mContext));
		mCache = MyApplication.getInstance().getImageCache();
		// After registering, onImageLoaded receives this cache's load callbacks, including ones
		// this adapter never requested; the map lookup filters those out.
		mCache.registerOnImageLoadListener(this);
	}

	public int getCount()
	{
		return mList.size();
	}

	public Object getItem(int position)
	{
		// Returns the position itself rather than the list element; callers must index mList
		// themselves.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.voice_change_item, null);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.voice_item);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.voice_logo);
			viewHolder.logoCover = (ImageView) convertView.findViewById(R.id.voice_logo_cover);
			viewHolder.text = (TextView) convertView.findViewById(R.id.voice_text);
			viewHolder.selectLine = (ImageView) convertView.findViewById(R.id.voice_select_line);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every list element must implement VoiceChangeDataInterface, or this cast fails.
		VoiceChangeDataInterface voicechanger = (VoiceChangeDataInterface) mList.get(position);
		int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.voicecahnger_padding);
		// Gallery.LayoutParams are used because these cells live in a Gallery.
		viewHolder.itemLayout.setLayoutParams(new Gallery.LayoutParams(mLength, mLength));
		if (voicechanger.getPicType() == 0)
		{
			// A late load for the item this view showed before must not replace the bundled picture.
			viewHolder.logo.setTag(R.id.ic__uri, null);
			viewHolder.logo.setImageResource(VoiceChangeResources.getPicResId(mContext, voicechanger.getPicName()));
		} else if (voicechanger.getPicType() == 1)
		{
			String uriString = voicechanger.getPicName();
			if (StringUtil.isNotEmpty(uriString))
			{
				Uri uri = Uri.parse(PicUrlHelper.getPicUri(mContext, uriString));
				// Each bind gets a new load id, so a recycled view may have several ids waiting at
				// once; the URI tag decides which result is kept.
				int j = mCache.getNewID();
				viewHolder.logo.setTag(R.id.ic__load_id, Integer.valueOf(j));
				// onImageLoaded compares this tag with the delivered URI before it replaces the
				// picture.
				viewHolder.logo.setTag(R.id.ic__uri, uri);
				Drawable drawable = null;
				try
				{
					// The image is requested at cell size; a null result means it is not ready
					// yet. On IOException the drawable stays null, so the view is still queued.
					drawable = mCache.loadImage(j, uri, mLength, mLength);
				} catch (IOException ioexception)
				{
					ioexception.printStackTrace();
				}
				if (drawable != null)
					viewHolder.logo.setImageDrawable(drawable);
				else
					// not cached yet: keep the view until onImageLoaded delivers the image
					this.mImageViewsToLoad.put(j, new WeakReference(viewHolder.logo));
			}
		}
		Paint paint = new Paint();
		paint.setTextSize(mNameTextSize);
		Rect rect = new Rect();
		// The title is measured at 12sp, and its pixel width becomes the width of the selection
		// underline.
		paint.getTextBounds(voicechanger.getTitle(), 0, voicechanger.getTitle().length(), rect);
		int titleWidth = rect.width();
		((LinearLayout.LayoutParams) viewHolder.selectLine.getLayoutParams()).width = titleWidth;
		if (mSelected == position)
		{
			// Only the selected cell drops its padding, so its logo fills the whole cell.
			viewHolder.logo.setPadding(0, 0, 0, 0);
			viewHolder.logoCover.setImageResource(R.drawable.transparent_background);
			viewHolder.text.setTextAppearance(mContext, R.style.voice_select_ts);
			viewHolder.selectLine.setVisibility(View.VISIBLE);
		} else
		{
			viewHolder.logo.setPadding(padding, padding, padding, padding);
			viewHolder.logoCover.setImageResource(R.drawable.transparent_background);
			viewHolder.text.setTextAppearance(mContext, R.style.voice_normal_ts);
			viewHolder.selectLine.setVisibility(View.INVISIBLE);
		}
		viewHolder.logo.setBackgroundResource(R.drawable.transparent_background);
		viewHolder.text.setText(voicechanger.getTitle());
		return convertView;
	}

	@Override
	public void onImageLoaded(int id, Uri uri, Drawable drawable)
	{
		WeakReference weakReference = (WeakReference) mImageViewsToLoad.get(id);
		if (weakReference != null)
		{
			ImageView imageview = (ImageView) weakReference.get();
			if (imageview == null)
				mImageViewsToLoad.remove(id);
			else
			{
				// A recycled view that now shows a different URI keeps its current picture, and
				// the stale entry is removed either way.
				if (uri.equals(imageview.getTag(R.id.ic__uri)))
					imageview.setImageDrawable(drawable);
				mImageViewsToLoad.remove(id);
			}
		}
	}

	public void setSelectItem(int position, Gallery gallery)
	{
		// Reselecting the current position skips the rebind entirely.
		if (mSelected != position)
		{
			mSelected = position;
			notifyDataSetChanged();
		}
	}
}
