package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

public class QuerySysPushMsgResult {

    public static class BaiduSystemPushMessageWrapper implements
            Serializable {
        private static final long serialVersionUID = 1L;
        public String mPushMessageID;

        public String mSystemType;

        public String mPushStartTime;

        public String mPushEndTime;

        public String mMessageType;

        public BaiduPushMessage mMessage;

        // 缓存格式化后的起始日期,只初始化一次
        public String mFormatPushStartTime = null;

        public BaiduSystemPushMessageWrapper() {}

        /**
         * Each field is set only if its key is present; otherwise it stays null.
         */
        public BaiduSystemPushMessageWrapper(JSONObject Json) {

            if (Json.containsKey("pushmsgid")) {
                mPushMessageID = Json.getString("pushmsgid");
            }
            if (Json.containsKey("systemtype")) {
                mSystemType = Json.getString("systemtype");
            }
            if (Json.containsKey("pushstarttime")) {
                mPushStartTime = Json.getString("pushstarttime");
            }
            if (Json.containsKey("pushendtime")) {
                mPushEndTime = Json.getString("pushendtime");
            }
            if (Json.containsKey("msgtype")) {
                mMessageType = Json.getString("msgtype");
            }
            if (Json.containsKey("content")) {
                // content may be an embedded object or a JSON string. If reading it as an object
                // throws, the text is parsed as JSON instead.
                try {
                    JSONObject json = Json.getJSONObject("content");
                    if (json != null) {
                        mMessage = new BaiduPushMessage(json);
                    }
                } catch (Exception e) {
                    String str = Json.getString("content");
                    if (StringUtils.isNotEmpty(str)) {
                        JSONObject json = JSONObject.parseObject(str);
                        if (json != null) {
                            mMessage = new BaiduPushMessage(json);
                        }
                    }
                }
            }

        }

        private String formatStartDate() {

            String str = mPushStartTime;
            if (str == null) {
                return null;
            }

            // Keeps the part before the first space, e.g. "DATE TIME" becomes "DATE". A value with no
            // space, or one starting with a space, is returned whole.
            int index = str.indexOf(" ");
            if (index > 0) {
                str = str.substring(0, index);
            }
            return str;
        }

        public String getDescription() {
            return mMessage != null ? mMessage.getDescription() : null;
        }

        public String getFormatStartDate() {

            // Computed on first call and cached. If the start time is null the result stays null and
            // is recomputed on each call.
            if (mFormatPushStartTime == null) {
                mFormatPushStartTime = formatStartDate();
            }
            return mFormatPushStartTime;
        }

        public String getTitle() {
            return mMessage != null ? mMessage.getTitle() : null;
        }
    }
}
