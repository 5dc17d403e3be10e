package com.iflytek.bli;

/**
 * The command of a request: its text is what the request's cmd element carries and what the server
 * dispatches on (for example "querykeywords").
 */
public final class ProtocolCmdType {
	private final String mCmd;

	public ProtocolCmdType(String cmd) {
		mCmd = cmd;
	}

	@Override
	public String toString() {
		return mCmd;
	}
}
