package com.iflytek.http.protocol.loadconfig;

import android.content.Context;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.utility.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The user's configuration and session: the server's ids for this client (uid, sid), the
 * business state, and the server address. It is kept in the app's files (save/load).
 */
public class ConfigInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String FILE_NAME = "configinfo";

	private String mUid = "";
	private String mSid = "";
	private String mSearchHint;
	private String mUpdateVersion = "";
	private UserBussnessInfo mUserBussnessInfo;
	private AccountInfo mAccountInfo;
	private boolean mRingtoneSetable = true;
	private boolean mCanOpenDiyRing = true;

	/**
	 * The server's address: the system property "server.url" when set (tests point it at the
	 * stand-in), else the setting R.string.server_url.
	 */
	public String getBaseUrl() {
		String url = System.getProperty("server.url");
		if (url == null) {
			url = com.iflytek.ui.MyApplication.getInstance().getString(R.string.server_url);
		}
		return url;
	}

	public String getUid() {
		return mUid;
	}

	public String getSid() {
		return mSid;
	}

	public String getSearchHint() {
		return mSearchHint;
	}

	public String getUpdateVersion() {
		return mUpdateVersion;
	}

	public AccountInfo getAccountInfo() {
		return mAccountInfo;
	}

	/** The signed-in account; null signs the user out. */
	public void setAccountInfo(AccountInfo accountInfo) {
		mAccountInfo = accountInfo;
	}

	public boolean isLogin() {
		return mAccountInfo != null && !StringUtils.isEmpty(mAccountInfo.mId);
	}

	public boolean isNotLogin() {
		return !isLogin();
	}

	public String getUserId() {
		return isLogin() ? mAccountInfo.mId : null;
	}

	/** The account's phone number, or null. */
	public String getCaller() {
		return isLogin() ? mAccountInfo.getCaller() : null;
	}

	public boolean hasCaller() {
		return !StringUtils.isEmpty(getCaller());
	}

	/** The nickname as the account shows it (AccountInfo.formatNickName()). */
	public String getNickName() {
		return isLogin() ? mAccountInfo.formatNickName() : null;
	}

	/** The account's operator (AccountInfo.MOBILE, UNICOM, TELECOM or UNKNOWN). */
	public int getOperator() {
		return isLogin() ? mAccountInfo.mOptType : AccountInfo.UNKNOWN;
	}

	public boolean isDiyRingUser2() {
		return isLogin() && mAccountInfo.isDiyRingUser2();
	}

	public boolean isRingUser2() {
		return isLogin() && mAccountInfo.isRingUser2();
	}

	/** False when the DIY ring status of the account has not been queried yet. */
	public boolean isUserDiyRingStatusValid() {
		return isLogin() && !mAccountInfo.isNotGetDiyringStatus();
	}

	public void setUserDIYRingStatus2(String status, boolean isSave, Context context) {
		if (mAccountInfo != null) {
			mAccountInfo.setUserDIYRingStatus2(status, isSave, context);
		}
	}

	public void setUserRingStatus2(String status, boolean isSave) {
		if (mAccountInfo != null) {
			mAccountInfo.setUserRingStatus2(status, isSave);
		}
	}

	/** Whether the user's region lets a colour ring be set (the login's answer). */
	public boolean isRingtoneSetable() {
		return mRingtoneSetable;
	}

	public void setRingtoneSetable(boolean setable) {
		mRingtoneSetable = setable;
	}

	/** Whether the user's region lets the DIY ring business be opened (the login's answer). */
	public boolean isCanOpenDiyRing() {
		return mCanOpenDiyRing;
	}

	public void setCanOpenDiyRing(boolean canOpen) {
		mCanOpenDiyRing = canOpen;
	}

	/**
	 * Whether sign-in goes by SMS uplink for this SIM: China Mobile's IMSIs (46000, 46002, 46007).
	 */
	public boolean isSupportSMSUpLink(String imsi) {
		return imsi != null && (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"));
	}

	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}

	public void setUserBussnessInfo(UserBussnessInfo info) {
		mUserBussnessInfo = info;
	}

	public static void save(Context context, ConfigInfo config) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
		try {
			out.writeObject(config);
		} finally {
			out.close();
		}
	}

	/**
	 * The saved ConfigInfo, or a new one when none was saved or it cannot be read.
	 */
	public static ConfigInfo load(Context context) {
		try {
			FileInputStream file = context.openFileInput(FILE_NAME);
			ObjectInputStream in = new ObjectInputStream(file);
			try {
				return (ConfigInfo) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return new ConfigInfo();
		}
	}

	/** The version the user asked not to be reminded of (UpdateChecker); kept with save(). */
	public void setUpdateVersion(String version) {
		mUpdateVersion = version;
	}

	/** What the operator of the account calls a colour ring (R.array.coloring_names by operator). */
	public String getColoringStr(Context context) {
		return context.getResources().getStringArray(R.array.coloring_names)[getOperator()];
	}

	/** The name of the DIY ring membership. */
	public String getBusinessName(Context context) {
		return context.getString(R.string.diy_business_name);
	}

	/** The short name of the account's operator, "" when unknown. */
	public String getOptSimpCompanyName() {
		return com.iflytek.ui.MyApplication.getInstance().getResources()
				.getStringArray(R.array.operator_short_names)[getOperator()];
	}

	/** The monthly fee of the DIY ring membership. */
	public String getDiyFee() {
		return com.iflytek.ui.MyApplication.getInstance().getString(R.string.diy_fee);
	}

	/** A number whose operator is unknown can't be opened in the app, only on the official site. */
	public boolean isNeedOpenOnOfficeWebsite() {
		return getOperator() == AccountInfo.UNKNOWN;
	}
}
