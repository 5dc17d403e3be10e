/*
 * Feedback screen. createView inflates the layout and caps the content field at 100 via
 * InputLengthFilter. For logged-in users it fills the contact field with the caller number, and it
 * shows a survey link only when the server configs carry one. A commit click builds a
 * FeedbackRequest, sends it through HttpEngine with this fragment as listener, keeps the returned
 * RequestHandler and shows a wait dialog. The HTTP callbacks post CommitResultRunnable or
 * CommitErrorRunnable to the UI thread, which toast and, on success, finish the activity.
 * onDestroy cancels any request still pending.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.control.RequestTimeout;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.useradvice.FeedbackRequest;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.WebViewActivity;
import com.iflytek.ui.helper.InputLengthFilter;
import com.iflytek.utility.ActivityUtil;
import com.iflytek.utility.BrowserUtil;
import com.iflytek.utility.InputUtil;

/**
 * 意见反馈
 *
 */
public class FeedBackFragment extends BaseFragment implements View.OnClickListener,
		HttpRequestListener {

	// 返回
	private ImageView mGobackIV = null;

	// 等待框
	private RequestTimeout mWaitDlg = null;

	// 内容
	private EditText mAddressText = null;

	private EditText mFeedContent = null;

	private View mCommit = null;

	protected TextView mTitleTv = null;

	// RequestHandler
	private RequestHandler mRequestHandler = null;

	/**
	 * Stays null when the configs lack a feedback entry; the survey view is then hidden, so
	 * gotoSurvey is not reached through it.
	 */
	private TextView mSurveyTv;
	private String mSurveyTitle = "";
	private String mSurveyUrl = "";
	private QueryConfigsResult.FeedBackConfig mFeedBackConfig;

	/**
	 * 取消请求
	 */
	private void cancelRequest() {
		// Clearing the handler makes a second call, for example from a later onDestroy, do
		// nothing.
		if (null != mRequestHandler) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	/**
	 * 提交意见
	 */
	private void commit() {
		String address = this.mAddressText.getText().toString();
		String feedContent = this.mFeedContent.getText().toString();

		FeedbackRequest request = new FeedbackRequest();

		// Whitespace-only content such as "   " sends nothing; the soft keyboard is reopened on
		// the content field instead.
		if (feedContent.trim().equals("")) {
			InputUtil.showSoftInput(mFeedContent);
		} else {
			// Phone is always sent empty and type always "0"; the contact field's text goes as the
			// contact.
			request.setPhone("");
			request.setType("0");
			request.setContent(feedContent);
			request.setContact(address);

			// The request id passed here comes back to the callbacks as requestTypeId.
			mRequestHandler = HttpEngine.request(request, this,
					request.getRequestId(), mActivity);

			showWaitDlg();
		}
	}

	private void gotoSurvey()
	{
		// Chooses between the in-app WebViewActivity, which reads the link from the "url" extra,
		// and the external browser.
		if(mFeedBackConfig.isOpenInnerWeb())
		{
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("url", mSurveyUrl);
			mActivity.startActivity(intent);
		}
		else
		{
			BrowserUtil.openUrl(mActivity, mSurveyUrl);
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = LayoutInflater.from(mActivity).inflate(R.layout.feedback,
				null);

		mTitleTv = (TextView) view.findViewById(R.id.menu_act_title);
		mTitleTv.setText(R.string.feedback);
		mGobackIV = (ImageView)view.findViewById(R.id.title_goback);
		mGobackIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)  {
            	mActivity.finish();
            }
        });

		mAddressText = (EditText) view.findViewById(R.id.editfeedbackaddress);
		mFeedContent = (EditText) view.findViewById(R.id.editfeedbackcontent);

		ConfigInfo config = AppContext.getUserManager().getConfigInfo();
		// The VIP hint replaces the layout hint only for logged-in users for whom isDiyRingUser2
		// is true.
		if(null != config && config.isLogin() && config.isDiyRingUser2())
		{
			mFeedContent.setHint(R.string.feedback_edit_hint_vip_ver);
		}

		InputLengthFilter filter = new InputLengthFilter( mFeedContent, mActivity, 1 );
		filter.setMaxLength(100);
		mFeedContent.requestFocus();
		// setFilters replaces any filters the field already had with just the length filter.
		mFeedContent.setFilters( new InputFilter[]{ filter } );

		mCommit = view.findViewById(R.id.feedbackcommit);
		mCommit.setOnClickListener(this);

		// Prefill only; the user can still edit the contact before committing.
		if(null != config && config.isLogin()) {
			mAddressText.setText(config.getCaller());
		}
		ActivityUtil.initActivity(mActivity);

		mSurveyTv = (TextView)view.findViewById(R.id.survey);
		mSurveyTv.setOnClickListener(this);
		// The survey link comes from the server's configs; without one it is not shown.
		QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigsResult();
		if (configs != null && configs.mFeedBackConfig != null) {
			mFeedBackConfig = configs.mFeedBackConfig;
			mSurveyTitle = mFeedBackConfig.text;
			mSurveyUrl = mFeedBackConfig.texturl;
			mSurveyTv.setText(mSurveyTitle);
		} else {
			mSurveyTv.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 等待框消失
	 */
	protected void dismissWaitDlg() {
		// Nulling the field makes the next showWaitDlg build a fresh dialog.
		if (null != mWaitDlg) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mCommit) {
			commit();
		}
		else if(view == mSurveyTv)
		{
			gotoSurvey();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelRequest();
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result,
			int requestTypeId) {
		// The dialog is dismissed on the callback thread before the result is posted, while the
		// error path dismisses it inside its runnable.
		dismissWaitDlg();
		runOnUiThread(new CommitResultRunnable(this, result, requestTypeId));
	}

	@Override
	public void onHttpRequestError(int requestTypeId, int errCode,
			String errDesc) {
		// The error code and description are not used; the user always sees the same retry
		// message.
		runOnUiThread(new CommitErrorRunnable(this));
	}

	@Override
    public void onPause() {
		super.onPause();
        flowerCollectorPageEnd();
	}

	@Override
    public void onResume() {
		super.onResume();
        flowerCollectorPageStart();
    }

	/**
	 * 等待框显示
	 */
	protected void showWaitDlg() {
		showWaitDlg( true );
	}

	/**
	 * 等待框显示
	 *
	 * @param timeoutInterval 超时时间间隔
	 * @param cancelable 是否可取消
	 */
	protected void showWaitDlg(int timeoutInterval, boolean cancelable)
	{
		// A new dialog is built only when none exists or the current one is hidden; a showing
		// dialog is reused with its old timeout and cancel settings.
		if (null == mWaitDlg || null != mWaitDlg && !mWaitDlg.isShowing())
		{
			mWaitDlg = new RequestTimeout(mActivity, timeoutInterval);

			mWaitDlg.setCancelable(cancelable);
			// The fragment itself receives cancel and timeout events from the dialog.
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setTimeoutListener(this);
		}

		mWaitDlg.show();
	}

	/**
	 * 等待框显示
	 *
	 * @param cancelable 是否可取消
	 */
	protected void showWaitDlg(boolean cancelable)
	{
		showWaitDlg(0, cancelable);
	}

	static class CommitResultRunnable implements Runnable {

	  private final FeedBackFragment fragment;
	  private final BaseResult result;
	  private final int requestTypeId;

	  CommitResultRunnable(FeedBackFragment fragment, BaseResult result, int requestTypeId) {
	    this.fragment = fragment;
	    this.result = result;
	    this.requestTypeId = requestTypeId;
	  }

	  public void run()
	  {
	      // A result that is neither success nor failure produces no toast and leaves the screen
	      // open, with the dialog already gone.
	      if (result.requestSuccess())
	      {
	          // The success toast appears only when requestTypeId is 107, but the activity
	          // finishes on every successful result.
	          if (requestTypeId == 107)
	          {
	        	  fragment.toast(R.string.commitsuccess);
	          }
	          fragment.mActivity.finish();
	      }
	      else if (result.requestFailed())
	      {
	    	  // Shows the server's own return description.
	    	  fragment.toast(result.getReturnDesc());
	      }
	  }
	}

	static class CommitErrorRunnable implements Runnable {

	  private final FeedBackFragment fragment;

	  CommitErrorRunnable(FeedBackFragment fragment) {
	    this.fragment = fragment;
	  }

	  public void run() {
		  fragment.dismissWaitDlg();
		  fragment.toast(R.string.network_exception_retry_later);
	  }
	}
}
