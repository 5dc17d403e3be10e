package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.ui.helper.PlayerHelper;

/**
 * The play/stop button of a ring: an icon (setPlayStatusIcon) and, while the ring plays, the
 * stop icon (setPauseBgImg) with a ring of progress around it that runs over the ring's
 * duration (startProgress), or a turning arc while the ring loads (showLoading).
 */
public class PlayButton extends ImageView {

	private static final int FRAME_MS = 100;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mPauseBg;
	private int mContentSize;
	private int mDuration;
	private long mStartTime;
	private boolean mLoading;

	public PlayButton(Context context) {
		this(context, null);
	}

	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.rgb(0xe8, 0x3a, 0x3a));
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	/** The icon shown while the ring plays. */
	public void setPauseBgImg(int resId) {
		mPauseBg = resId;
	}

	/** Shows the icon and ends any progress or loading. */
	public void setPlayStatusIcon(int resId) {
		mDuration = 0;
		mLoading = false;
		setImageResource(resId);
		invalidate();
	}

	/** The size in pixels of the round content the progress goes around. */
	public void setContentSize(int size) {
		mContentSize = size;
		invalidate();
	}

	/** Starts the progress from 0 over duration ms. */
	public void startProgress(int duration) {
		startProgress(duration, 0);
	}

	public void startPlayProgress(int duration) {
		startProgress(duration);
	}

	/** Goes on with the progress from position ms of the ring the player plays. */
	public void updatePlayProgress(int position) {
		startProgress(PlayerHelper.getInstance(null).getDuration(), position);
	}

	public void setPlayProgress(int position) {
		updatePlayProgress(position);
	}

	public void showPlayProgress(int position) {
		updatePlayProgress(position);
	}

	public void showBuffering() {
		showLoading();
	}

	public void showLoading() {
		mLoading = true;
		mDuration = 0;
		mStartTime = SystemClock.uptimeMillis();
		if (mPauseBg != 0) {
			setImageResource(mPauseBg);
		}
		invalidate();
	}

	/** Progress as a fraction of the duration, 0 when none runs. */
	private float getProgress() {
		if (mDuration <= 0) {
			return 0f;
		}
		return Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) mDuration);
	}

	private void startProgress(int duration, int position) {
		mLoading = false;
		mDuration = duration;
		mStartTime = SystemClock.uptimeMillis() - position;
		if (mPauseBg != 0) {
			setImageResource(mPauseBg);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDuration <= 0 && !mLoading) {
			return;
		}
		int size = mContentSize > 0 ? mContentSize : Math.min(getWidth(), getHeight()) - 4;
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		mRect.set(left, top, left + size, top + size);
		if (mLoading) {
			float start = (SystemClock.uptimeMillis() - mStartTime) * 0.36f % 360;
			canvas.drawArc(mRect, start, 90, false, mPaint);
		} else {
			canvas.drawArc(mRect, -90, 360 * getProgress(), false, mPaint);
			if (getProgress() >= 1f) {
				return;
			}
		}
		postInvalidateDelayed(FRAME_MS);
	}
}
