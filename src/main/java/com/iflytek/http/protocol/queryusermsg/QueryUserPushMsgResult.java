/*
 * The outer class only groups BaiduUserPushMessageWrapper. That class builds one user push message
 * from a fastjson JSONObject, copying each known key only when it is present, so missing keys keep
 * their defaults. The content field is read first as a nested object; if that lookup throws, it is
 * read again as a string and parsed as JSON.
 */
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
         * Counts as read unless the JSON carries a readstatus key.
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
         * json must not be null, because containsKey is called on it directly.
         */
        public BaiduUserPushMessageWrapper(JSONObject json) {
            if (json.containsKey("pushmsgid")) {
                this.mPushMessageID = json.getString("pushmsgid");
            }
            if (json.containsKey("type")) {
                this.mType = json.getString("type");
            }
            if (json.containsKey("msgtype")) {
                this.mMessageType = json.getString("msgtype");
            }
            if (json.containsKey("createdtime")) {
                this.mCreatedTime = json.getString("createdtime");
            }
            if (json.containsKey("readstatus")) {
                // Any value other than "1", including a missing string value, marks the message
                // unread.
                this.mIsRead = "1".equals(json.getString("readstatus"));
            }
            if (json.containsKey("content")) {
                try {
                    // If this lookup throws, the catch block below re-reads the same key as text
                    // and parses it.
                    JSONObject contentJson = json.getJSONObject("content");
                    if (contentJson != null) {
                        this.mMessage = new BaiduPushMessage(contentJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The content may arrive as a JSON string rather than an object
                    try {
                        String contentText = json.getString("content");
                        // Empty content text leaves mMessage null. A failed parse is only printed,
                        // not rethrown.
                        if (StringUtils.isNotEmpty(contentText)) {
                            JSONObject contentJson = JSONObject.parseObject(contentText);
                            this.mMessage = new BaiduPushMessage(contentJson);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            if (json.containsKey("sendauthor")) {
                // Unlike content, this lookup has no fallback, so an exception here propagates out
                // of the constructor.
                this.mSendAuthor = new AuthorItem(json.getJSONObject("sendauthor"));
            }
        }
    }
}
