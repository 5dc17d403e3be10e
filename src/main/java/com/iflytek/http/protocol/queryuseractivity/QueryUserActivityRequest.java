package com.iflytek.http.protocol.queryuseractivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The common part of the requests for a user's rings (made, downloaded, liked): the user and the
 * page asked for, and the answer, one page of works. Answer body: {@code <total/><dym>a work as a
 * JSON object: workid, worktype, name, audiourl, aacurl, operator, fee, deadline, author {id,
 * nickname}</dym>...}.
 */
public abstract class QueryUserActivityRequest extends ProtocolRequest<QueryUserActivityResult> {
	protected final ProtocolParams mParams = new ProtocolParams();

	protected QueryUserActivityRequest(int requestId, String cmd, String userId, String page) {
		super(requestId, cmd);
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("page", page);
	}

	@Override
	public ProtocolParams getRequestParams() {
		return mParams;
	}

	@Override
	protected QueryUserActivityResult createResult() {
		return new QueryUserActivityResult();
	}

	@Override
	protected void parseElement(QueryUserActivityResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("total".equals(tag)) {
			result.setDownloadCount(parser.nextText());
		} else if ("dym".equals(tag)) {
			JSONObject json = JSON.parseObject(parser.nextText());
			FriendsDymInfo info = new FriendsDymInfo();
			info.mWorkId = json.getString("workid");
			info.mWorkType = json.getString("worktype");
			info.mName = json.getString("name");
			info.mAudioUrl = json.getString("audiourl");
			info.mAACUrl = json.getString("aacurl");
			info.mOperator = json.getString("operator");
			info.mFee = json.getString("fee");
			info.mDeadLine = json.getString("deadline");
			if (json.getJSONObject("author") != null) {
				info.mAuthor = new AccountInfo(json.getJSONObject("author"));
			}
			result.addItem(info);
		}
	}
}
