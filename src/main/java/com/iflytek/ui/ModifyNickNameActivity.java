/*
 * Lets the user edit their nickname: the field is filled from the account info, MaxLengthWatcher
 * limits it to 12, and the right title button submits it through ModifyUserInfoRequest. After
 * sending, a wait dialog is shown, and the request's completion or error is handed to runnables
 * that run on the UI thread.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.utility.MaxLengthWatcher;
import com.iflytek.utility.StringUtils;

public class ModifyNickNameActivity extends CustomBaseActivity implements
		HttpRequestListener {

	EditText nicknameEdit;

	/**
	 * Rejects a blank or whitespace-only name with a toast. Otherwise it sends the request with
	 * the current user id, keeps the handle in the inherited requestHandler, and shows the wait
	 * dialog.
	 */
	private void submitNickName(String name) {

		if (name == null || "".equals(name.trim())) {
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		ModifyUserInfoRequest request = new ModifyUserInfoRequest();
		request.setUserId(AppContext.getInstance().getConfigInfo().getUserId());
		request.setNickName(name);
		requestHandler = HttpEngine.sendRequest(request, this, request.getRequestParams(), this);

		showWaitDialog(0, true);

	}

	/**
	 * The limit is 12 units as counted by StringUtils.getLength, not String.length; exactly 12
	 * passes.
	 */
	private boolean isNickNameTooLong(String nicknameStr) {
		boolean tooLong = false;

		if (nicknameStr != null) {
			int nickNameLength = StringUtils.getLength(nicknameStr);
			if (nickNameLength > 12) {
				tooLong = true;
				Toast.makeText(this,
						getString(R.string.outof_rename_num),
						Toast.LENGTH_SHORT).show();
			}
		}
		return tooLong;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.modify_nickname);
		nicknameEdit = (EditText) findViewById(R.id.edit_user_nickname);
		String nickName = AppContext.getInstance().getConfigInfo().getAccountInfo()
				.formatNickName();
		nicknameEdit.setText(nickName);
		nicknameEdit.addTextChangedListener(new MaxLengthWatcher(this,
				nicknameEdit, 12));
		// Places the cursor after the prefilled text; any exception from setSelection is printed
		// and does not stop onCreate.
		int position = nicknameEdit.getText().toString().length();
		try{
		nicknameEdit.setSelection(position);
		}catch(Exception e){
			e.printStackTrace();
		}
		setTitleText("昵称修改");
		setRightButtonVisibility(View.VISIBLE);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestID) {
		// Only ID 117 results go to ModifyNickNameResultRunnable on the UI thread; any other ID
		// just closes the wait dialog on the calling thread.
		if (117 == requestID) {
			runOnUiThread(new ModifyNickNameResultRunnable(this, result));
		} else
			dismissWaitDialog();

	}

	@Override
	public void onHttpRequestError(int reason, int requestID, String message) {
		// Every error, whatever its ID, is handled by ModifyNickNameErrorRunnable on the UI
		// thread.
		runOnUiThread(new ModifyNickNameErrorRunnable(this));
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	public void onRightButtonClick() {

		// A null Editable counts as an empty name. An empty name is not caught here;
		// submitNickName rejects it after the length check.
		Editable editable = this.nicknameEdit.getText();
		String newName = "";
		if (editable != null) {
			newName = editable.toString();
			if (newName == null) {
				newName = "";
			}
		}
		
		if (this.isNickNameTooLong(newName) == true) {
			return;
		}
		// Compared with ConfigInfo.getNickName(), not with the formatted name used to fill the
		// field, so an unchanged name shows a toast and sends nothing.
		String oldName = AppContext.getInstance().getConfigInfo().getNickName();
		if (!newName.equals(oldName)) {
			submitNickName(newName);
		} else
			Toast.makeText(this, "请输入新昵称", Toast.LENGTH_SHORT).show();
	}

}
