/*
 * Asks for the task status of one caller number and reads the answer's stop value and its task
 * entries into the result.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 173, command "querytaskstatus": the caller's business-opening tasks. Answer body:
 * {@code <stop>1|0</stop><task><taskid/><taskstatus/><taskdesc/><finalstatus/><caller/></task>...}.
 */
public class QueryTaskStatusRequest extends ProtocolRequest<QueryTaskStatusResult> {
	private final String mCaller;

	public QueryTaskStatusRequest(String caller) {
		super(173, "querytaskstatus");
		mCaller = caller;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		return params;
	}

	@Override
	protected QueryTaskStatusResult createResult() {
		return new QueryTaskStatusResult();
	}

	@Override
	protected void parseElement(QueryTaskStatusResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("stop".equals(tag)) {
			result.setStop(parser.nextText());
		} else if ("task".equals(tag)) {
			// TaskItem.parse gets the parser positioned at the task start tag, along with the tag
			// name. The stop text above is passed on as the raw string, with no conversion here.
			result.addTaskItem(QueryTaskStatusResult.TaskItem.parse(parser, tag));
		}
	}
}
