package com.iflytek.http.protocol;

import android.util.Xml;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolCmdType;
import com.iflytek.bli.ProtocolParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The common base of the request classes: a request id (the one listeners hear back), the command
 * the server dispatches on, the params, and the parser of the answer into the result type T.
 * The body is the XML that BusinessLogicalProtocol builds; the answer is
 * {@code <response><base><returncode/><desc/></base><body>...</body></response>}, whose body
 * elements each subclass reads in parseElement.
 */
public abstract class ProtocolRequest<T extends BaseResult> {
	public static final int DEFAULT_TIMEOUT = 30000;

	private int mRequestId;
	private final ProtocolCmdType mCmdType;

	protected ProtocolRequest(int requestId, String cmd) {
		mRequestId = requestId;
		mCmdType = new ProtocolCmdType(cmd);
	}

	public int getRequestId() {
		return mRequestId;
	}

	/** Another id for this request, e.g. one page of a list apart from its first page. */
	public void setRequestId(int requestId) {
		mRequestId = requestId;
	}

	/** Milliseconds to wait for the answer. */
	public int getTimeout() {
		return DEFAULT_TIMEOUT;
	}

	public ProtocolCmdType getCmdType() {
		return mCmdType;
	}

	/** The params the body carries; subclasses add theirs. */
	public ProtocolParams getRequestParams() {
		return new ProtocolParams();
	}

	public String getPostContent() {
		return getPostContent(getRequestParams());
	}

	/** The body for these params: the XML that BusinessLogicalProtocol builds with this request's cmd. */
	protected String getPostContent(ProtocolParams params) {
		return new BusinessLogicalProtocol().buildCmdXml(mCmdType, params);
	}

	protected abstract T createResult();

	/** Reads one element of the answer's body (the parser stands on its start tag). */
	protected void parseElement(T result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
	}

	public T parseResult(byte[] data) throws IOException, XmlPullParserException {
		T result = createResult();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(data), "utf-8");
		boolean inBase = false;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if (!inBase && "base".equals(tag)) {
					inBase = true;
				} else if (inBase && "returncode".equals(tag)) {
					result.setReturnCode(parser.nextText());
				} else if (inBase && "desc".equals(tag)) {
					result.setReturnDesc(parser.nextText());
				} else if (!inBase) {
					parseElement(result, tag, parser);
				}
			} else if (type == XmlPullParser.END_TAG && inBase && "base".equals(parser.getName())) {
				inBase = false;
			}
		}
		if (result.getReturnCode() == null) {
			throw new XmlPullParserException("no returncode in the answer");
		}
		return result;
	}
}
