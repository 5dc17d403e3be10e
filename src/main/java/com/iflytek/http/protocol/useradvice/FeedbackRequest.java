/*
 * Collects the four feedback fields through setters, each null until set, and sends them as string
 * params when getRequestParams is called. Setters called after that affect only later calls.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Request 107, command "useradvice": the user's feedback (type, content, contact, phone). The
 * answer carries only its return code.
 */
public class FeedbackRequest extends ProtocolRequest<BaseResult> {

	private String mPhone;
	private String mType;
	private String mContent;
	private String mContact;

	public FeedbackRequest() {
		super(107, "useradvice");
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}

	public void setType(String type) {
		mType = type;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setContact(String contact) {
		mContact = contact;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("phone", mPhone);
		params.addStringParam("type", mType);
		params.addStringParam("content", mContent);
		params.addStringParam("contact", mContact);
		return params;
	}

	@Override
	protected BaseResult createResult() {
		// A plain BaseResult is created, and no body fields are read into it here.
		return new BaseResult();
	}
}
