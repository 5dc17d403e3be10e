package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The letter bar beside a list: its letters ('#' and A to Z unless set) stand one under the other.
 * Touching a letter shows it in the overlay text view and moves the bound list to the first row
 * that the list's SectionIndexer adapter gives for that letter's code; the list's own scrolling
 * highlights its current letter.
 */
public class SideBar extends View {

	private static final char[] DEFAULT_CHARS = { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
			'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private char[] mChars = DEFAULT_CHARS;
	private int mSelected = -1;
	private ListView mListView;
	private TextView mTextView;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCharTable(char[] chars) {
		mChars = chars;
		invalidate();
	}

	public void bindListView(Context context, ListView listView) {
		mListView = listView;
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/** The overlay that shows the touched letter. */
	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setSelectIndexByChar(char c) {
		for (int i = 0; i < mChars.length; i++) {
			if (mChars[i] == Character.toUpperCase(c)) {
				if (mSelected != i) {
					mSelected = i;
					invalidate();
				}
				return;
			}
		}
	}

	/** Highlights the list's current letter; the contacts screens pass their highlight mode, 2. */
	public void highlightChar(char c, int mode) {
		setSelectIndexByChar(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mTextView != null) {
				mTextView.setVisibility(View.GONE);
			}
			return true;
		}
		int height = getHeight();
		if (height <= 0) {
			return true;
		}
		int index = Math.max(0, Math.min(mChars.length - 1, (int) (event.getY() * mChars.length / height)));
		char c = mChars[index];
		mSelected = index;
		invalidate();
		if (mTextView != null) {
			mTextView.setText(String.valueOf(c));
			mTextView.setVisibility(View.VISIBLE);
		}
		if (mListView != null) {
			ListAdapter adapter = mListView.getAdapter();
			int headers = 0;
			if (adapter instanceof HeaderViewListAdapter) {
				headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof SectionIndexer) {
				int position = ((SectionIndexer) adapter).getPositionForSection(c);
				if (position >= 0) {
					mListView.setSelection(position + headers);
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mChars.length == 0) {
			return;
		}
		float step = (float) getHeight() / mChars.length;
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < mChars.length; i++) {
			mPaint.setColor(i == mSelected ? Color.rgb(0xff, 0x66, 0x00) : Color.DKGRAY);
			mPaint.setFakeBoldText(i == mSelected);
			canvas.drawText(String.valueOf(mChars[i]), getWidth() / 2f, step * i + step * 0.8f, mPaint);
		}
	}
}
