package com.iflytek.http.protocol.uploadscript;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.xml.pack.XmlStreamWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The script of an uploaded work: name/value fields that BusinessLogicalProtocol writes inside the
 * request's param block as {@code <tag><name>value</name>...</tag>}.
 */
public class UploadScriptInfo {
	private final ProtocolParams mFields;

	public UploadScriptInfo(ProtocolParams fields) {
		mFields = fields;
	}

	public void appendScriptInfo(String tag, XmlStreamWriter writer) throws IOException {
		writer.startTag(tag);
		ArrayList<ProtocolParams.ProtocolParam> fields = mFields.getParams();
		for (ProtocolParams.ProtocolParam field : fields) {
			writer.writeElement(field.Value, field.Name);
		}
		writer.endTag(tag);
	}
}
