/*
 * Shows one of two panels for the current user and runs the purchase flow for the upgrade.
 * createView binds the views and calls initUserStatus, which reads ConfigInfo into mDialogStatus.
 * For a user who already has the DIY service, it fills the info panel and avatar; otherwise it
 * fills the open panel with fee and tip texts. A click on mClickBtn goes through startOpen to a
 * dialog or to DiyRingHelper, with this entity as the listener. On success, onHttpRequestSucc
 * stores the new status and calls initUserStatus again so the info panel replaces the open panel.
 * getTitle depends on mDialogStatus, so each status change ends with a title refresh.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.UserStatusCache;
import com.iflytek.colorringshow.R;
import com.iflytek.control.dialog.OfficialSiteOpenDialog;
import com.iflytek.control.dialog.OpenUnavailableDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.control.dialog.TipOkListener;
import com.iflytek.control.dialog.VipDescListAdapter;
import com.iflytek.control.RequestTimeout;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.BusinessSource;
import com.iflytek.ui.bussness.DiyRingHelper;
import com.iflytek.ui.bussness.DiyRingtoneListener;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.helper.ImageUrlHelper;
import com.iflytek.utility.Logger;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.StringUtils;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.util.ArrayList;

/**
 * Acts as the click listener for the open button, as the DiyRingHelper callback target, and as the
 * ImageCache listener that receives avatar images loaded in the background.
 */
public class UpgradeDiyringLvzuanEntity extends BaseViewEntity implements View.OnClickListener, DiyRingtoneListener, ImageCache.OnImageLoadListener {

	/** 已开通DIY */
	public static final int DLG_STATUS_ISDIYUSER = 1;
	/** 已开通彩铃 */
	public static final int DLG_STATUS_ISRINGUSER = 2;
	/** 需同时开通 */
	public static final int DLG_STATUS_NEEDBOTHOPEN = 3;

	/**
	 * Container of the purchase controls. Shown for DLG_STATUS_ISRINGUSER and
	 * DLG_STATUS_NEEDBOTHOPEN and hidden for DLG_STATUS_ISDIYUSER, the opposite of
	 * mUserInfoLayout.
	 */
	private View mOpenLayout;

	/** 描述的TextView */
	private TextView mDescTv1;
	private TextView mDescTv2;

	private TextView mVipDesc;

	/** 费用的TextView */
	private TextView mVipFeeTv;
	private TextView mColorringFeeTv;

	/** 点击开通 */
	private View mClickBtn;
	private TextView mClickTitle;

	private ListView mDesListView;

	private View mUserInfoLayout;

	private TextView mServerQQ;
	private TextView mServerCaller;

	private ImageView mUserIcon;

	/**
	 * Assigned only in the DLG_STATUS_ISDIYUSER branch of initUserStatus, and only that branch
	 * calls loadUserImage, which uses it.
	 */
	private ImageCache mImageCache;

	private String mRingName;
	private String mBusinessName;

	/** 用户开通状态 **/
	private int mDialogStatus;
	/**
	 * ID of the most recent avatar request. Stays null until the first load, and onImageLoaded
	 * ignores any callback whose id does not match it.
	 */
	private Integer mMyIconID = null;

	public UpgradeDiyringLvzuanEntity(Context context, Application app, AnimationActivity activity) {
		super(context, app, activity);
		// Read once at construction and used in the texts of the DLG_STATUS_NEEDBOTHOPEN branch.
		mRingName = AppContext.getInstance().getConfigInfo().getColoringStr(mContext);
		mBusinessName = AppContext.getInstance().getConfigInfo().getBusinessName(mContext);
	}

	@Override
	public CharSequence getTitle() {
		// mDialogStatus is set by initUserStatus, which calls refreshTitle after setting it so
		// this method is asked again with the new value.
		if (mDialogStatus == DLG_STATUS_ISDIYUSER) {
			return mContext.getString(R.string.mypage_open_lvzuan);
		}
		return mContext.getString(R.string.open_kuyin_vip_title);
	}

	@Override
	public void onClick(View v) {
		if (v == mClickBtn) {
			startOpen();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected View createView() {
		/** 酷音开通的布局 */
		View view = LayoutInflater.from(mContext).inflate(R.layout.open_diyring_layout_at_mine, null);

		/** 待开通的布局 */
		mOpenLayout = view.findViewById(R.id.click_open_layout);

		mDescTv1 = (TextView) view.findViewById(R.id.desc1);
		mDescTv2 = (TextView) view.findViewById(R.id.desc2);

		mClickBtn = view.findViewById(R.id.click_btn);
		mClickTitle = (TextView) view.findViewById(R.id.click_title);

		mVipFeeTv = (TextView) view.findViewById(R.id.kuyin_vip_fee);
		mColorringFeeTv = (TextView) view.findViewById(R.id.colorring_fee);

		mDesListView = (ListView) view.findViewById(R.id.desc_list);

		/** 已开通用户的信息 **/
		mUserInfoLayout = view.findViewById(R.id.userinfo_layout);
		mServerQQ = (TextView) view.findViewById(R.id.kuyin_server_qq);
		mServerCaller = (TextView) view.findViewById(R.id.kuyin_server_caller);

		mUserIcon = (ImageView) view.findViewById(R.id.user_icon);
		mVipDesc = (TextView) view.findViewById(R.id.kuyin_vip_desc);

		mClickBtn.setOnClickListener(this);

		mDesListView.setAdapter(new VipDescListAdapter(mContext));

		/** 刷新 **/
		initUserStatus();

		return view;
	}

	/**
	 * 初始化描述文字(方式一)
	 * 
	 * @param configInfo
	 */
	private void initDesc1(ConfigInfo configInfo) {

		/** 获取开通的提示信息 **/
		configInfo.getNickName();
		String caller = configInfo.getCaller();
		String optType = configInfo.getOptSimpCompanyName();

		/** 手机号码用红色字表示 **/
		String format = String.format(mContext.getString(R.string.open_kuyin_vip_user_tip1), optType, caller);

		SpannableString ss = new SpannableString(format);

		// Colors from character 7 to the end of the formatted text red. The span is skipped when
		// caller is null.
		if (caller != null) {
			int length = format.length();
			int color = mContext.getResources().getColor(R.color.client_normal_red);
			ss.setSpan(new ForegroundColorSpan(color), 7, length,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		/** 用户的描述 **/
		mDescTv1.setText(ss);

		/** VIP费用 **/
		String diyFee = configInfo.getDiyFee();
		mVipFeeTv.setText(String.format(mContext.getString(R.string.open_kuyin_vip_fee), diyFee));
	}

	/**
	 * 初始化QQ和Caller
	 */
	private void initQQAndCaller() {
		String qq = null;
		String caller = null;

		QueryConfigsResult queryResult = MyApplication.getInstance().getQueryConfigsResult();
		if (queryResult != null) {
			ArrayList qqList = queryResult.mQQList;
			// When the server list is missing or empty, the default group number from resources is
			// used instead.
			if (qqList == null || qqList.isEmpty()) {
				qq = mContext.getString(R.string.official_qq);
				mServerQQ.setText(String.format("官方QQ群：%s", qq));
			} else {
				// At most the first two entries are shown. For example, entries [a, b, c] with an
				// empty mQQSep give "a、b".
				if (qqList.size() >= 2) {
					String qqSep = queryResult.mQQSep;
					if (StringUtils.isEmpty(qqSep)) {
						qqSep = "、";
					}
					mServerQQ.setText(String.format("官方QQ群：%s", qqList.get(0) + qqSep + qqList.get(1)));
				} else {
					mServerQQ.setText(String.format("官方QQ群：%s", qqList.get(0)));
				}
			}

			// Follows the same rules as the group list: a resource default when the list is empty,
			// otherwise one or two entries joined by mCallerSep or by "、".
			ArrayList calLst = queryResult.mCallerList;
			if (calLst == null || calLst.isEmpty()) {
				caller = mContext.getString(R.string.open_kuyin_server_caller_num);
				mServerCaller.setText(String.format("VIP客服电话：%s", caller));
			} else {
				if (calLst.size() >= 2) {
					String callerSep = queryResult.mCallerSep;
					if (StringUtils.isEmpty(callerSep)) {
						callerSep = "、";
					}
					mServerCaller.setText(String.format("VIP客服电话：%s", calLst.get(0) + callerSep + calLst.get(1)));
				} else {
					mServerCaller.setText(String.format("VIP客服电话：%s", calLst.get(0)));
				}
			}
		}
	}

	/**
	 * 初始化用户状态
	 */
	private void initUserStatus() {

		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();

		// The DIY check comes first, so a user who has both services counts as
		// DLG_STATUS_ISDIYUSER.
		if (configInfo.isDiyRingUser2())
			mDialogStatus = DLG_STATUS_ISDIYUSER;
		else if (configInfo.isRingUser2())
			mDialogStatus = DLG_STATUS_ISRINGUSER;
		else
			mDialogStatus = DLG_STATUS_NEEDBOTHOPEN;

		switch (mDialogStatus) {
		// 已开通用户
		case DLG_STATUS_ISDIYUSER:
			/** 展示用户信息 **/
			mUserInfoLayout.setVisibility(View.VISIBLE);
			mOpenLayout.setVisibility(View.GONE);

			// 加载头像
			mImageCache = MyApplication.getInstance().getImageCache();
			// Must be registered before loadUserImage runs, because an image that is not yet
			// cached arrives later through onImageLoaded.
			mImageCache.registerOnImageLoadListener(this);

			/** 加载用户的头像 **/
			String url = configInfo.getAccountInfo().mHeadPicUrl;
			if (!StringUtils.isEmpty(url)) {
				loadUserImage(url);
			}

			/** 加载描述 **/
			configInfo.getNickName();
			String caller = configInfo.getCaller();
			String strFormat = mContext.getString(R.string.open_kuyin_vip_desc);
			String format = String.format(strFormat, caller);
			SpannableString ss = new SpannableString(format);
			// Same scheme as initDesc1, except that the red span starts at character 8.
			if (caller != null) {
				int length = format.length();
				int color = mContext.getResources().getColor(R.color.client_normal_red);
				ss.setSpan(new ForegroundColorSpan(color), 8, length,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			mVipDesc.setText(ss);

			/** 加载QQ **/
			initQQAndCaller();
			break;
		case DLG_STATUS_ISRINGUSER:
			// 待开通的酷音
			mUserInfoLayout.setVisibility(View.GONE);
			mOpenLayout.setVisibility(View.VISIBLE);

			/** 初始化描述 **/
			initDesc1(configInfo);

			// A ring user pays only the upgrade fee, so the ring fee line is hidden. The
			// NEEDBOTHOPEN branch shows it.
			mColorringFeeTv.setVisibility(View.GONE);

			/** 提示文字 */
			mClickTitle.setText(R.string.open_kuyin_vip_click_desc);

			/** 描述信息 **/
			mDescTv2.setText(R.string.open_kuyin_vip_user_tip4);
			break;
		case DLG_STATUS_NEEDBOTHOPEN:
			mUserInfoLayout.setVisibility(View.GONE);
			mOpenLayout.setVisibility(View.VISIBLE);

			/** 初始化描述 **/
			initDesc1(configInfo);
			/** 展示彩铃费用 **/
			mColorringFeeTv.setVisibility(View.VISIBLE);
			// A user with neither service sees both fees, and mRingName is filled into the fee,
			// button and tip texts.
			mColorringFeeTv
					.setText(String.format(mContext.getString(R.string.open_colorring_fee), mRingName));

			/** 提示文字 */
			mClickTitle.setText(String.format(mContext.getString(R.string.open_kuyin_vip_click_desc1),
					mRingName));
			/** 描述信息 **/
			mDescTv2
					.setText(String.format(mContext.getString(R.string.open_kuyin_vip_user_tip5), mRingName));
			break;
		default:
			break;
		}
		((BasePH20Activity) mActivity).refreshTitle();
	}

	/**
	 * 加载用户图片
	 * 
	 * @param headPicUrl
	 */
	private void loadUserImage(String headPicUrl) {
		/** 取消之前的加载 **/
		Integer tag;
		// Cancels the load still pending for this view, so an earlier image cannot later overwrite
		// the new one.
		tag = (Integer) mUserIcon.getTag(R.id.ic__load_id);
		if (tag != null) {
			mImageCache.cancel(((Integer) tag).intValue());
		}
		/** 获取本地或者网络URI **/
		String path = ImageUrlHelper.getImageUrl(mActivity, headPicUrl);

		Logger.log("loadimage", "MyPageTabFragment: " + path);

		// A fresh id per request. onImageLoaded compares it with the callback id, and only the
		// newest request may set the drawable.
		mMyIconID = IdGenerator.getInstance().nextId();
		Uri uri = Uri.parse(path);
		mUserIcon.setTag(R.id.ic__load_id, mMyIconID);
		mUserIcon.setTag(R.id.ic__uri, uri);
		try {
			// Returns the drawable at once when it is available. On null, a placeholder is shown
			// until onImageLoaded supplies the 120x120 image. Any exception also falls back to the
			// placeholder.
			Drawable drawable = mImageCache.loadImage(mMyIconID, uri, 120, 120);
			if (drawable != null) {
				mUserIcon.setImageDrawable(drawable);
			} else {
				mUserIcon.setImageResource(R.drawable.auther_img);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mUserIcon.setImageResource(R.drawable.auther_img);
		}
	}

	public void onDiyNeedLogin(String error) {
	}

	@Override
	public void onDiyTipError(final String error) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows the error text inside brackets after a fixed message, then closes the
				// hosting activity.
				Toast.makeText(mContext, "对不起，订购服务出错，请稍后重试！" + "[" + error + "]", Toast.LENGTH_SHORT).show();
				mActivity.finish();
			}
		});
	}

	@Override
	public void onDiyRingtoneSuccess(int requestCode, ProtocolRequest reqResult,
			final BaseResult result) {
		// Only request code 104 is handled, and other codes are ignored. onHttpRequestSucc is
		// posted to the UI thread because it updates views and shows a dialog.
		switch (requestCode) {
		// 开通酷音请求
		case 104:
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onHttpRequestSucc(result, 104);
				}

			});
			break;

		default:
			break;
		}
	}

	/**
	 * 请求成功
	 * 
	 * @param result
	 * @param what
	 */
	final void onHttpRequestSucc(BaseResult result, int what) {
		String str = mContext.getString(R.string.open_kuyin_vip_success_tip);
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		// The result is cast without a check, so the request behind code 104 must deliver an
		// OpenRingResult.
		OpenRingResult res = (OpenRingResult) result;

		// 设置UserBusiness
		configInfo.setUserBussnessInfo(res.getUserBussnessInfo());
		// Sets both the DIY and ring status to "1" in ConfigInfo and in UserStatusCache, keyed by
		// user id. This happens before initUserStatus re-reads ConfigInfo to choose the panel.
		configInfo.setUserDIYRingStatus2("1", true, mContext);
		configInfo.setUserRingStatus2("1", true);

		String userId = configInfo.getUserId();
		UserStatusCache.setDiyRingStatus("1", userId);
		UserStatusCache.setRingStatus("1", userId);

		// 刷新界面
		initUserStatus();

		TipDialog tipDialog = new TipDialog(mContext, str, true, false);
		tipDialog.setOnTipOkListener(new TipOkListener() {
			@Override
			public void onTipOk() {
			}
		});
		tipDialog.showDialog();
	}

	public void onStartUpload(String error) {

	}

	@Override
	public void onNeedRegRingtoneUser(int code, String msg) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTimeout(RequestTimeout timeoutType, int requestCode) {

	}

	@Override
	public void onImageLoaded(int id, Uri uri, Drawable drawable) {
		// Drops images from superseded or unrelated requests that share the image cache.
		if (mMyIconID != null && mMyIconID.intValue() == id) {
			mUserIcon.setImageDrawable(drawable);
		}
	}

	/**
	 * 开始开通
	 */
	private void startOpen() {

		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		// The two flags are read up front, but each status uses them differently.
		// DLG_STATUS_NEEDBOTHOPEN needs only isCanOpenDiyRing, while DLG_STATUS_ISRINGUSER needs
		// both.
		boolean isOpenOnKuyin = configInfo.isRingtoneSetable();
		boolean isOpenOnColor = configInfo.isCanOpenDiyRing();

		/** 需同时开通 **/
		if (mDialogStatus == DLG_STATUS_NEEDBOTHOPEN) {
			if (!isOpenOnColor) {
				/** 不能开通的提示 **/
				OpenUnavailableDialog dialog = new OpenUnavailableDialog(mContext);
				dialog.show();
				return;
			} else {
				/** 需要在官网开通 **/
				if (configInfo.isNeedOpenOnOfficeWebsite()) {
					OfficialSiteOpenDialog dialog1 = new OfficialSiteOpenDialog(mActivity, null);
					dialog1.showDialog();
					return;
				} else {
					/** 线上开通 **/
					startOpenDiyRing(DLG_STATUS_NEEDBOTHOPEN);
					return;
				}
			}
		} else if (mDialogStatus == DLG_STATUS_ISRINGUSER) {
			/** 线上开通 **/
			if (isOpenOnKuyin && isOpenOnColor) {
				startOpenDiyRing(DLG_STATUS_ISRINGUSER);
				return;
			}
			OpenUnavailableDialog dialog = new OpenUnavailableDialog(mContext);
			dialog.show();
			return;
		}
	}

	/**
	 * 开始彩铃开通
	 * 
	 * @param openType
	 */
	private void startOpenDiyRing(int openType) {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		String callerNum = configInfo.getCaller();
		// Without a caller number no request is sent and the click has no visible effect.
		if (!StringUtils.isEmpty(callerNum)) {
			BusinessManager serviceManager = BusinessManager.getInstance();
			DiyRingHelper mDiyRingHelper = serviceManager.getDiyRingHelper();

			// Registers this entity on the shared helper before the request, so the success and
			// error callbacks reach it.
			mDiyRingHelper.setListener(this);
			mDiyRingHelper.requestOpen(mContext, callerNum, null, openType, "0001", BusinessSource.getSource());
		}
	}
}
