package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

public class QueryUserPushMsgResult {

    public static class BaiduUserPushMessageWrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mCreatedTime;
        /**
         * Defaults to read, so a message without readstatus counts as already read.
         */
        public boolean mIsRead = true;
        public BaiduPushMessage mMessage;
        public String mMessageType;
        public String mPushMessageID;
        public AuthorItem mSendAuthor;
        public String mType;

        public BaiduUserPushMessageWrapper() {
        }

        /**
         * Each field is set only when its key is present; absent keys keep the defaults above.
         */
        public BaiduUserPushMessageWrapper(JSONObject jSONObject) {
            if (jSONObject.containsKey("pushmsgid")) {
                this.mPushMessageID = jSONObject.getString("pushmsgid");
            }
            if (jSONObject.containsKey("type")) {
                this.mType = jSONObject.getString("type");
            }
            if (jSONObject.containsKey("msgtype")) {
                this.mMessageType = jSONObject.getString("msgtype");
            }
            if (jSONObject.containsKey("createdtime")) {
                this.mCreatedTime = jSONObject.getString("createdtime");
            }
            if (jSONObject.containsKey("readstatus")) {
                // Only "1" means read; any other value, including null, means unread.
                this.mIsRead = "1".equals(jSONObject.getString("readstatus"));
            }
            if (jSONObject.containsKey("content")) {
                try {
                    JSONObject jSONObject2 = jSONObject.getJSONObject("content");
                    if (jSONObject2 != null) {
                        this.mMessage = new BaiduPushMessage(jSONObject2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The content may arrive as a JSON string rather than an object
                    try {
                        String string = jSONObject.getString("content");
                        if (StringUtils.isNotEmpty(string)) {
                            JSONObject parseObject = JSONObject.parseObject(string);
                            this.mMessage = new BaiduPushMessage(parseObject);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            if (jSONObject.containsKey("sendauthor")) {
                // Unlike content, failures here are not caught and leave the constructor.
                this.mSendAuthor = new AuthorItem(jSONObject.getJSONObject("sendauthor"));
            }
        }
    }
}
