/*
 * Holds four fields fixed at construction and four optional ones set through setParams, and sends
 * all eight as string params of the save request. Until setParams is called, the optional four are
 * handed to addStringParam as null.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Request 229, command "savework": saves a DIY work as the user's colour ring.
 */
public class SaveWorkProtocol extends ProtocolRequest<SaveWorkResult> {
	private final String mAudioUrl;
	private final String mName;
	private final String mWorkType;
	private final String mSetType;
	private String mDesc;
	private String mLabel;
	private String mBgMusic;
	private String mWorkId;

	public SaveWorkProtocol(String audioUrl, String name, String workType, String setType) {
		super(229, "savework");
		mAudioUrl = audioUrl;
		mName = name;
		mWorkType = workType;
		mSetType = setType;
	}

	/**
	 * The values are read only when getRequestParams builds the params, so call this first.
	 */
	public void setParams(String desc, String label, String bgMusic, String workId) {
		mDesc = desc;
		mLabel = label;
		mBgMusic = bgMusic;
		mWorkId = workId;
	}

	/**
	 * Same value as getRequestId.
	 */
	public int getWaitMessageId() {
		return getRequestId();
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("audiourl", mAudioUrl);
		params.addStringParam("name", mName);
		params.addStringParam("worktype", mWorkType);
		params.addStringParam("settype", mSetType);
		params.addStringParam("desc", mDesc);
		params.addStringParam("label", mLabel);
		params.addStringParam("bgmusic", mBgMusic);
		params.addStringParam("workid", mWorkId);
		return params;
	}

	@Override
	protected SaveWorkResult createResult() {
		// There is no parseElement override, so nothing from the answer body is added to this
		// result here.
		return new SaveWorkResult();
	}
}
