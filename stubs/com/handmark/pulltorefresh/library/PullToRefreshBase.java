// Stand-in (stubs/) for the pull-to-refresh library, which no registry serves: a small working
// replacement with only the members the app calls. A list in a vertical layout with a "loading" line
// below it; pulling the list up past its end (Mode.PULL_FROM_END) shows the line and calls the refresh
// listener once, until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_END
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mLoadingView;
	private final int mPullDistance;
	private Mode mMode = Mode.PULL_FROM_END;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mLoadingView = new TextView(context);
		mLoadingView.setText("正在加载…");
		mLoadingView.setGravity(Gravity.CENTER);
		mLoadingView.setVisibility(GONE);
		addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mPullDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the end of the content shows, so that a pull up asks for more. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mLoadingView.setVisibility(GONE);
	}

	/** Sees each touch before the list and its rows do. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0 && mMode == Mode.PULL_FROM_END && !mRefreshing
					&& mDownY - event.getY() > mPullDistance && isReadyForPullEnd()) {
				mDownY = -1;
				mRefreshing = true;
				mLoadingView.setVisibility(VISIBLE);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mDownY = -1;
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
