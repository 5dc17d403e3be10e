/*
 * Dialog that names a work and uploads the file at mWorkPath through MultiFileUploader with an
 * UploadScriptRequest. A RequestTimeout wait dialog shows while the upload runs. The constructor
 * cleans the given name with subString, and the edit box limits typed input with the same pattern
 * and a 20-unit cap. Upload success, upload error and early start failure report through
 * OnSaveEventListener. The dialog view is built on the first show(). Cancel, timeout and every
 * outcome end in dismissWaitDlg, which also cancels the uploader.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.colorringshow.R;
import com.iflytek.control.OnTimeoutListener;
import com.iflytek.control.RequestTimeout;
import com.iflytek.control.dialog.CustomDialog;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.UploadListener;
import com.iflytek.utility.InputUtil;
import com.iflytek.utility.LengthLimitFilter;
import com.iflytek.utility.NetworkUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.regex.Pattern;

public class SaveCommentRingDlg implements DialogInterface.OnCancelListener,
		TextWatcher, View.OnClickListener, OnTimeoutListener, UploadListener {
	/**
	 * Matches characters a name may not contain, including backslash and slash. The same text is
	 * given to LengthLimitFilter in createDialog, so prefilled and typed names follow one rule.
	 */
	private static final String WORKNAME_REGX = "[^[\\u4E00-\\u9FA5][a-zA-Z0-9][\\-]._()（）<>《》]|[\\\\]|[\\/]";
	private View mBackView;
	private View mClearView;
	private Context mContext;
	private CustomDialog mDialog;
	private OnSaveEventListener mListener;
	private EditText mNameET;
	private View mNextStepTV;
	/**
	 * Null while no wait dialog is held. dismissWaitDlg resets it to null.
	 */
	protected RequestTimeout mWaitDlg;
	private View mSaveTV;
	private TextView mTitleTV;
	private MultiFileUploader mUploader;
	/**
	 * Updated by afterTextChanged with trimmed, non-blank text. Clearing the box keeps the last
	 * non-blank name.
	 */
	private String mWorkName;
	private String mWorkPath;

	public SaveCommentRingDlg(Context context, String name,String path,OnSaveEventListener listener) {
		this.mWaitDlg = null;
		this.mContext = context;
		this.mListener = listener;
		this.mWorkName = subString(name);
		this.mWorkPath = path;
	}

	private void createDialog() {
		View view = LayoutInflater.from(this.mContext).inflate(
				R.layout.save_comment_ring_layout, null);
		this.mTitleTV = ((TextView) view.findViewById(R.id.mp_title));
		this.mBackView = view.findViewById(R.id.mp_back);
		this.mNextStepTV = view.findViewById(R.id.diy);
		mNextStepTV.setVisibility(View.GONE);
		this.mTitleTV.setText("保存");
		this.mNameET =((EditText) view.findViewById(R.id.edit_work_name));
		LengthLimitFilter lengthFilter = new LengthLimitFilter(
				this.mContext);
		lengthFilter.setRegex("[^[\\u4E00-\\u9FA5][a-zA-Z0-9][\\-]._()（）<>《》]|[\\\\]|[\\/]");
		// 20 matches the cap applied by subString to the prefilled name.
		lengthFilter.setMaxLength(20);
		mNameET.setFilters(new InputFilter[] { lengthFilter });
		mNameET.addTextChangedListener(this);
		this.mClearView = view.findViewById(R.id.clear_text);
		this.mSaveTV = view.findViewById(R.id.post_work_tv);
		if (StringUtils.isNotEmpty(mWorkName))
			mNameET.append(mWorkName);
		this.mClearView.setOnClickListener(this);
		this.mSaveTV.setOnClickListener(this);
		this.mBackView.setOnClickListener(this);
		this.mDialog = new CustomDialog(this.mContext);
		this.mDialog.setContentView(view);
		this.mDialog.getWindow().setWindowAnimations(R.style.dialog_anim);
	}

	// Strips disallowed characters and trims the name to at most 20 length units.
	private String subString(String source) {
		String newStr = "";
		// Null or empty input returns "" without compiling the pattern.
		if (StringUtils.isEmpty(source))
			return newStr;
		newStr = Pattern.compile(WORKNAME_REGX).matcher(source).replaceAll("")
				.trim();
		// Drops one character at a time from the end until StringUtils.getLength reports 20 or
		// less.
		int length = StringUtils.getLength(newStr);
		if (length > 20) {
			boolean goonSub = true;
			while (goonSub) {
				newStr = newStr.substring(0, newStr.length() - 1);
				length = StringUtils.getLength(newStr);
				if (length > 20)
					goonSub = true;
				else
					goonSub = false;
			}
		}
		return newStr;
	}

	private void upLoadWork() {
		// Checks run in order: name, network, path, then file existence. Each failure returns
		// before the wait dialog appears.
		if (StringUtils.isEmpty(mNameET.getText())) {
			InputUtil.showSoftInput(mNameET);
			Toast.makeText(this.mContext, "你的作品还没命名呢", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtils.checkNetwork(mContext))
			return;
		if (StringUtils.isEmpty(this.mWorkPath)) {
			Toast.makeText(this.mContext, "本地文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}

		File localFile = new File(mWorkPath);
		if (!localFile.exists()) {
			Toast.makeText(this.mContext, "本地文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}

		showWaitDlg(-1, true, -1);
		mUploader = new MultiFileUploader();
		mUploader.addFile(this.mWorkPath);
		mUploader.setUploader(new UploadScriptRequest());
		mUploader.setListener(this);
		// A start that returns false is handled as error -1, which notifies the listener and
		// closes the wait dialog.
		if (!mUploader.start(true, mContext))
			onUploadError(-1);
	}

	public void afterTextChanged(Editable editable) {
		if (editable != null) {
			String str = editable.toString().trim();
			// Blank text does not overwrite mWorkName, so onSaveComplte can receive an earlier
			// name.
			if (!StringUtils.isEmpty(str))
				this.mWorkName = str;
		}
	}

	public void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	public void dismiss() {
		if (this.mDialog != null)
			this.mDialog.dismiss();
	}

	protected void dismissWaitDlg() {
		// The uploader is cancelled on every dismissal, including after a finished upload.
		if (this.mUploader != null)
			this.mUploader.cancel();
		if (this.mWaitDlg != null) {
			this.mWaitDlg.dismiss();
			this.mWaitDlg = null;
		}
	}

	public void onCancel(DialogInterface dialog) {
		if (mUploader != null)
			mUploader.cancel();
		dismissWaitDlg();
	}

	public void onClick(View v) {
		if (v == this.mBackView)
			dismiss();
		else if (mClearView == v) {
			mNameET.setText("");
			return;
		}
		else if (this.mSaveTV == v){
			upLoadWork();
			return;
		}
	}

	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}

	public void onTimeout(RequestTimeout requestTimeout, int pid) {
		if (mUploader != null)
			mUploader.cancel();
		dismissWaitDlg();
	}

	public void onUploadComplete(UploadScriptResult result) {
		// On success the work is marked uploaded for the whole app, and the name is passed on with
		// result.mAudioUrl. On failure only a toast shows the server's description, and the
		// listener is not told.
		if (result.requestSuccess()) {
			MyApplication.getInstance().setWorkUploaded(true);
			final String url = result.mAudioUrl;
			dismissWaitDlg();
			if (mListener != null) {
				mListener.onSaveComplte(mWorkName, url);
			}
		} else {
			dismissWaitDlg();
			Toast.makeText(this.mContext,result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		}
	}

	public void onUploadError(int code) {
		// The listener is told before the wait dialog closes.
		if (this.mListener != null)
			this.mListener.onSaveError();
		dismissWaitDlg();
	}

	public void onUploadV5Complete(UploadScriptResultV5 result) {
		// A V5 result only closes the wait dialog; the listener is not called.
		dismissWaitDlg();
	}

	public void show() {
		// Built on the first call only. Later calls show the same view with the text left as it
		// was.
		if (this.mDialog == null)
			createDialog();
		this.mDialog.show();
	}

	protected void showWaitDlg(int reqId, boolean cancel, int messageId) {
		// A call while a wait dialog is showing does nothing, so only one wait dialog exists at a
		// time.
		if ((this.mWaitDlg == null) || (!mWaitDlg.isShowing())) {
			mWaitDlg = new RequestTimeout(this.mContext, reqId);
			this.mWaitDlg.setCancelable(cancel);
			this.mWaitDlg.setMessageId(messageId);
			this.mWaitDlg.setOnCancelListener(this);
			this.mWaitDlg.setOnTimeoutListener(this);
			this.mWaitDlg.show();
		}
	}

	public abstract interface OnSaveEventListener {
		public abstract void onSaveCannel(String name);

		public abstract void onSaveComplte(String name, String url);

		public abstract void onSaveError();

	}
}
