/*
 * Wraps system push messages that arrive as JSON. Each BaiduSystemPushMessageWrapper copies
 * whichever id, type and time strings are present and builds a BaiduPushMessage from the content
 * field. The title and description come from that inner message. The start date is cut down to its
 * date part and cached after the first call.
 */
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

        public BaiduSystemPushMessageWrapper(JSONObject json) {

            if (json.containsKey("pushmsgid")) {
                mPushMessageID = json.getString("pushmsgid");
            }
            if (json.containsKey("systemtype")) {
                mSystemType = json.getString("systemtype");
            }
            if (json.containsKey("pushstarttime")) {
                mPushStartTime = json.getString("pushstarttime");
            }
            if (json.containsKey("pushendtime")) {
                mPushEndTime = json.getString("pushendtime");
            }
            if (json.containsKey("msgtype")) {
                mMessageType = json.getString("msgtype");
            }
            // content may be either a nested object or a JSON string. The object read is tried
            // first, and if it throws, the text is parsed as JSON instead.
            if (json.containsKey("content")) {
                try {
                    JSONObject contentJson = json.getJSONObject("content");
                    if (contentJson != null) {
                        mMessage = new BaiduPushMessage(contentJson);
                    }
                } catch (Exception e) {
                    String contentText = json.getString("content");
                    if (StringUtils.isNotEmpty(contentText)) {
                        JSONObject contentJson = JSONObject.parseObject(contentText);
                        if (contentJson != null) {
                            mMessage = new BaiduPushMessage(contentJson);
                        }
                    }
                }
            }

        }

        /**
         * Keeps the text before the first space, so a value "D T" becomes "D". A string with no
         * space, or with a space at index 0, is returned unchanged.
         */
        private String formatStartDate() {

            String str = mPushStartTime;
            if (str == null) {
                return null;
            }

            int index = str.indexOf(" ");
            if (index > 0) {
                str = str.substring(0, index);
            }
            return str;
        }

        public String getDescription() {
            // Returns null when no content message was built. getTitle below behaves the same way.
            return mMessage != null ? mMessage.getDescription() : null;
        }

        public String getFormatStartDate() {

            // The cache is tested for null, so a null start time is worked out again on every call
            // and keeps returning null.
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
