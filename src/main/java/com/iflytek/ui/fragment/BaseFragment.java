package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.iflytek.colorringshow.R;
import com.iflytek.control.OnTimeoutListener;
import com.iflytek.control.RequestTimeout;

import java.lang.ref.WeakReference;

/**
 * The base of the app's fragments: its activity and handler (IFlytekHandler), the
 * wait dialog, toasts, timers (ids 11 to 100000, heard in onTickTimeout), animated starts of
 * other screens, and the switch listener that hears the fragment's switch animation.
 */
public class BaseFragment extends Fragment implements DialogInterface.OnCancelListener,
		OnTimeoutListener {

	/** Timeout of the wait dialog and of a timer when the caller gives none (0). */
	private static final int DEFAULT_TIMEOUT = 30000;

	public interface OnFragmentSwitchListener {
		void onSwitchStart(BaseFragment fragment);

		void onSwitchEnd(BaseFragment fragment);
	}

	protected Activity mActivity;
	protected IFlytekHandler mHandler = new IFlytekHandler(this);
	protected RequestTimeout mWaitDialog;
	OnFragmentSwitchListener mSwitchListener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = getActivity();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onDestroy() {
		cancelAllRequest();
		super.onDestroy();
	}

	/** Lets the switch listener hear the start and end of the fragment's switch animation. */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		if (nextAnim == 0 || mActivity == null) {
			return super.onCreateAnimation(transit, enter, nextAnim);
		}
		Animation animation = AnimationUtils.loadAnimation(mActivity, nextAnim);
		animation.setAnimationListener(new SwitchAnimationListener(this));
		return animation;
	}

	public void setFragmentSwitchListener(OnFragmentSwitchListener listener) {
		mSwitchListener = listener;
	}

	/** Runs onHandleInitLogic() on the handler. */
	public void handleInitLogic() {
		mHandler.sendEmptyMessage(1);
	}

	/** Runs once the fragment's activity is created. */
	protected void onAsyncAction() {
	}

	protected void onHandleInitLogic() {
	}

	protected void loadData() {
	}

	protected void onTickTimeout(int id) {
	}

	protected void handleMessage(Message msg) {
	}

	public void onPageStart() {
		flowerCollectorPageStart();
	}

	public void onPageEnd() {
		flowerCollectorPageEnd();
	}

	/** Page tracking goes to an outside analytics service that this build does not have. */
	protected void flowerCollectorPageStart() {
	}

	protected void flowerCollectorPageEnd() {
	}

	public CharSequence getTitle() {
		return null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	protected void cancelAllRequest() {
		dismissWaitDialog();
	}

	public void runOnUiThread(Runnable runnable) {
		if (mActivity != null) {
			mActivity.runOnUiThread(runnable);
		}
	}

	public void toast(String text) {
		if (mActivity != null) {
			Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void toast(int resId) {
		if (mActivity != null) {
			toast(mActivity.getString(resId));
		}
	}

	/** The tag names the place that shows the toast. */
	public void toast(int resId, String tag) {
		toast(resId);
	}

	protected void toastNoMore() {
		toast(R.string.no_more);
	}

	/**
	 * Tells the user of a request that failed to connect. False when the fragment has left its
	 * activity and nothing was shown.
	 */
	protected boolean handleExp(int errorCode, String lastCmdInfo, int fromType) {
		if (mActivity == null) {
			return false;
		}
		toast(R.string.network_exception_retry_later);
		return true;
	}

	/** A timeout of 0 takes the default; less than 0 never times out. */
	public void showWaitDialog(boolean cancelable, int timeout, int id) {
		if (mActivity == null) {
			return;
		}
		dismissWaitDialog();
		mWaitDialog = new RequestTimeout(mActivity, id);
		mWaitDialog.setCancelable(cancelable);
		mWaitDialog.setTimeout(timeout == 0 ? DEFAULT_TIMEOUT : timeout);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.setTimeoutListener(this);
		mWaitDialog.show();
	}

	public void dismissWaitDialog() {
		if (mWaitDialog != null) {
			if (mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			mWaitDialog = null;
		}
	}

	public void startTimer(int id, int timeout) {
		mHandler.removeMessages(id);
		mHandler.sendEmptyMessageDelayed(id, timeout);
	}

	public void startTimer(int id) {
		startTimer(id, DEFAULT_TIMEOUT);
	}

	public void stopTimer(int id) {
		mHandler.removeMessages(id);
	}

	public void startActivity(Intent intent, int enterAnim, int exitAnim) {
		startActivity(intent);
		mActivity.overridePendingTransition(enterAnim, exitAnim);
	}

	/** Started through the fragment, so that its onActivityResult hears the result. */
	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		startActivityForResult(intent, requestCode);
		mActivity.overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onTimeout(RequestTimeout dialog, int id) {
	}

	/**
	 * Forwards the start and end of a fragment's switch animation to its switch listener. Nothing
	 * happens when no listener is set.
	 */
	static class SwitchAnimationListener implements Animation.AnimationListener {

	  private final BaseFragment fragment;

	  SwitchAnimationListener(BaseFragment fragment) {
	    this.fragment = fragment;
	  }

	  public void onAnimationEnd(Animation animation)
	  {
	      if (fragment.mSwitchListener != null)
	      {
	    	  fragment.mSwitchListener.onSwitchEnd(fragment);
	      }
	  }

	  public void onAnimationRepeat(Animation animation)
	  {
	  }

	  public void onAnimationStart(Animation animation)
	  {
	      if (fragment.mSwitchListener != null)
	      {
	    	  fragment.mSwitchListener.onSwitchStart(fragment);
	      }
	  }
	}

	public static class IFlytekHandler extends Handler {
		/**
		 * Held weakly so queued messages do not keep the fragment alive.
		 */
		private WeakReference mFragmentRef;

		public IFlytekHandler(BaseFragment fragment) {
			mFragmentRef = new WeakReference(fragment);
		}

		public void handleMessage(Message message) {
			BaseFragment fragment = (BaseFragment) mFragmentRef.get();
			// Messages arriving after the fragment is collected or has no activity are dropped.
			if (fragment == null || fragment.mActivity == null)
				return;
			super.handleMessage(message);
			switch (message.what) {
			case 0:
				fragment.onAsyncAction();
				break;
			case 1:
				fragment.onHandleInitLogic();
				break;
			case 2:
				fragment.loadData();
				break;
			default:
				// Values 11 to 100000 are tick timeouts. 3 to 10, negatives and values above 100000 go
				// to the fragment's handleMessage.
				if (message.what <= 100000 && message.what > 10)
					fragment
							.onTickTimeout(message.what);
				else
					fragment
							.handleMessage(message);
				break;
			}
		}

		public void postEvent(Runnable runnable) {
			BaseFragment fragment = (BaseFragment) mFragmentRef.get();
			if (fragment == null || fragment.mActivity == null)
				return;
			else {
				post(runnable);
				return;
			}
		}
	}
}
