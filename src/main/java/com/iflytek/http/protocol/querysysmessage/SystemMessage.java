/*
 * Models one system message read from XML: its id, content, push time, type and a nested BindInfo.
 * parse walks the tags until it reaches the named end tag and hands the bindinfo element to
 * BindInfo.parse. getAuthorUrl exposes the avatar URL taken from that binding.
 */
package com.iflytek.http.protocol.querysysmessage;

import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.xml.XmlParserUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SystemMessage implements Serializable {
	
    /**
	 * 绑定信息
	 */
	public BindInfo mBindInfo;
	
	/**
	 * 系统消息的id
	 */
	public String mId;
	
	
	/**
	 * 消息的内容
	 */
	public String mContent;
	
	/**
	 * 消息的推送时间
	 */
	public String mTime;
	
	/**
	 * 消息类型
	 */
	public String mType;

	/**
	 * 解析系统消息
	 * 
	 * @param parser 解析器
	 * @param end 节点结束标签
	 * @return SystemMessage 系统消息
	 * @throws IOException 解析错误
	 * @throws XmlPullParserException  解析错误
	 */
	public static final SystemMessage parse(XmlPullParser parser, String end) throws IOException, XmlPullParserException {
	
		SystemMessage item = new SystemMessage();
		
		// 遍历每个节点
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Events with no name, such as text, are skipped, and tag names are matched without
			// regard to case.
			String name = parser.getName();
			if (null == name) {
				continue;
			}
			
			// 判断是否是开始节点
			if (XmlPullParser.START_TAG == event) {
				if ("id".equalsIgnoreCase(name)) {
					item.mId = XmlParserUtil.readText(parser, name);
				} else if ("content".equalsIgnoreCase(name)) {
					item.mContent = XmlParserUtil.readText(parser, name);
				} else if ("time".equalsIgnoreCase(name)) {
					item.mTime = XmlParserUtil.readText(parser, name);
				}  else if ("bindinfo".equalsIgnoreCase(name)) {
					// The nested element is passed on with its own tag name as the end marker.
					item.mBindInfo = BindInfo.parse(parser, name);
                } else if ("type".equalsIgnoreCase(name)) {
                    item.mType = XmlParserUtil.readText(parser, name);
				}
			} else if (XmlPullParser.END_TAG == event) {
				// 判断是否是结束标签
				if (end.equalsIgnoreCase(name)) {
					// Returns at the closing tag named by end. If the document ends first, it
					// returns whatever fields were set by then.
					return item;
				}
			}
		}
		return item;
	}
	
	/**
	 * 返回bindinfo中的头像地址
	 * 
	 * @return String
	 */
	public String getAuthorUrl() {
		// Returns null when the message had no bindinfo element.
		return mBindInfo != null ? mBindInfo.mHeadPicUrl : null;
	}
	
}
