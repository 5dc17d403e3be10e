/*
 * Requests one ad asynchronously and keeps the last successful result; it then reports whether
 * that result's first ad is valid and shows it in a dialog. Callers must let requestExitAd finish
 * before hasValidExitAd can return true or showExitAdDialog can show anything. Until then both
 * find no result and do nothing. The dialog's close and ad clicks, and each showing, are reported
 * as stats events, with the current location info when one is set. cancelRequest drops a pending
 * request.
 */
package com.iflytek.ringdiyclient.ui.helper;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.service.entity.QueryAdsRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringdiyclient.splash.Advertisement;
import com.iflytek.ringdiyclient.splash.request.QueryAdsParams;
import com.iflytek.ringdiyclient.splash.request.QueryAdsResult;
import com.iflytek.ringdiyclient.ui.ExitAdDialog;

import java.util.HashMap;
import java.util.Map;

/*
 * 退出广告管理
 */
public class ExitAdManager {
    /**
     * Hosts the dialog and is passed to the ad's distributeAd when the ad is clicked.
     */
    private BaseActivity mActivity;
    private OnExitAdListener mListener;
    /**
     * Handle of the enqueued request, kept only so cancelRequest can cancel it.
     */
    private BaseRequest mExitAdRequest;
    /**
     * Stays null until a request succeeds; a later failed or unsuccessful response leaves the
     * previous result in place.
     */
    private QueryAdsResult mAdsResult;

    //点击统计事件
    private static final String ENTRY_ID = "FT60001";
    //曝光统计事件
    private static final String EXPOSE_ID = "FT60002";
    /**
     * May be null, in which case every stats event is sent without page, name and id.
     */
    private StatsLocInfo mStatsInfo;

    public ExitAdManager(BaseActivity activity, OnExitAdListener listener, StatsLocInfo locInfo) {
        mActivity = activity;
        mListener = listener;
        mStatsInfo = locInfo;
    }

    /*
     * 更新统计点信息
     */
    public void updateStatsInfo(StatsLocInfo locInfo) {
        mStatsInfo = locInfo;
    }

    /*
     * 发起退出广告请求
     */
    public void requestExitAd() {
        QueryAdsRequestProtobuf.QueryAdsRequest.Builder adBuilder = QueryAdsRequestProtobuf.QueryAdsRequest.newBuilder();
        adBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        adBuilder.setTp(2);
        adBuilder.setPx(0L);
        adBuilder.setPs(1);
        QueryAdsParams params = new QueryAdsParams(adBuilder.build());
        // The listener runs later, so mAdsResult is not yet updated when this method returns.
        mExitAdRequest = KuYinRequestAPI.getInstance().request(params).enqueue(
                new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // Null or unsuccessful results are ignored rather than clearing an earlier
                        // cached result.
                        if (result != null && result.requestSuccess()) {
                            mAdsResult = (QueryAdsResult) result;
                        }
                    }

                    @Override
                    public void onRequestFailed(int failureCode, String reason) {

                    }
                },
                null);
    }

    /*
     * 是否存在有效退出广告，不存在返回false
     */
    public boolean hasValidExitAd() {
        // Only the first ad is checked; no result, an empty list or a null first entry all give
        // false.
        boolean hasExitAd = false;
        if (mAdsResult != null && ListUtils.isNotEmpty(mAdsResult.data)) {
            Advertisement adMent = mAdsResult.data.get(0);
            if (adMent != null) {
                hasExitAd = adMent.isValidExitAd();
            }
        }
        return hasExitAd;
    }

    /*
     * 显示退出广告大图弹窗
     */
    public void showExitAdDialog() {
        // With no usable first ad the method returns without a dialog or exposure event, so
        // callers should check hasValidExitAd first.
        if (mAdsResult != null && ListUtils.isNotEmpty(mAdsResult.data)) {
            final Advertisement adMent = mAdsResult.data.get(0);
            if (adMent != null) {
                new ExitAdDialog(mActivity, adMent, new ExitAdDialog.OnAdDialogListener() {
                    @Override
                    public void onClickExit() {
                        // The owner is told about the close before the click event is recorded.
                        if (mListener != null) {
                            mListener.onAdExit();
                        }

                        Map<String, String> extMap = new HashMap<>();
                        // "1" marks a tap on the close button, as opposed to the ad-click values
                        // below.
                        extMap.put("d_icon", "1");
                        //点击叉号
                        if (mStatsInfo != null) {
                            StatsHelper.onOptEvent(ENTRY_ID, mStatsInfo.mLocPage,
                                    mStatsInfo.mLocName, mStatsInfo.mLocId, extMap);
                        } else {
                            StatsHelper.onOptEvent(ENTRY_ID, extMap);
                        }
                    }

                    @Override
                    public void onClickAd(int resType) {
                        // The ad is dispatched before its click is recorded; resType 2 records
                        // "2", 1 records "0", and any other value sends an empty map.
                        adMent.distributeAd(mActivity);
                        Map<String, String> extMap = new HashMap<>();
                        if (resType == 2) {
                            extMap.put("d_icon", "2");
                        } else if (resType == 1) {
                            extMap.put("d_icon", "0");
                        }
                        if (mStatsInfo != null) {
                            StatsHelper.onOptEvent(ENTRY_ID, mStatsInfo.mLocPage,
                                    mStatsInfo.mLocName, mStatsInfo.mLocId, extMap);
                        } else {
                            //点击图片
                            StatsHelper.onOptEvent(ENTRY_ID, extMap);
                        }
                    }
                }).show();

                // One exposure event per call, sent right after show() is called.
                if (mStatsInfo != null) {
                    StatsHelper.onOptEvent(EXPOSE_ID, mStatsInfo.mLocPage, mStatsInfo.mLocName, mStatsInfo.mLocId, null);
                } else {
                    StatsHelper.onOptEvent(EXPOSE_ID, null);
                }
            }
        }
    }

    /*
     * 取消广告请求
     */
    public void cancelRequest() {
        // Nulling the handle makes a second call do nothing.
        if (mExitAdRequest != null) {
            mExitAdRequest.cancel();
            mExitAdRequest = null;
        }
    }

    /**
     * Implemented by the owner to react when the user closes the ad dialog.
     */
    public interface OnExitAdListener {
        /*
         * 退出广告弹窗点击了关闭
         */
        void onAdExit();
    }
}
