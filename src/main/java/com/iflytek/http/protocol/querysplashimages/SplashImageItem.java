/*
 * Describes one splash image read from XML: its id, picture URL, link URL and display window.
 * parse fills the fields from child tags until it meets the closing tag named by end. The local
 * file path is the image directory plus a hash of the picture URL; isValid checks that path on
 * disk and toFileItem pairs it with the URL. The time checks read the start and end strings using
 * TIME_FORMAT.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.FileItem;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.utility.DateTimeUtil;
import com.iflytek.utility.HashUtil;
import com.iflytek.xml.XmlParserUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashImageItem implements Serializable {

	private static final long serialVersionUID = -5595330877288124272L;
	
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * 图片id
	 */
	public String mId;
	
	/**
	 * 图片地址
	 */
	public String mUrl;
	
	/**
	 * 链接地址
	 */
	public String mLinkUrl;
	
	/**
	 * 图片展示起始时间
	 */
	public String mStartTime;
	
	/**
	 * 图片结束时间
	 */
	public String mEndTime;
	
	public static SplashImageItem parse(XmlPullParser parser, String end) throws IOException, XmlPullParserException {
		
		SplashImageItem item = new SplashImageItem();
		
		// Parsing starts at the parser's current event. Events with no name, such as text, are
		// skipped, tag names are compared without regard to case, and unknown tags are ignored.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String name = parser.getName();
			if (null == name) {
				continue;
			}
			
			if (XmlPullParser.START_TAG == event) {
				if ("id".equalsIgnoreCase(name)) {
					item.mId = XmlParserUtil.readText(parser, name);
				} else if ("picurl".equalsIgnoreCase(name)) {
					item.mUrl = XmlParserUtil.readText(parser, name);
				} else if ("linkurl".equalsIgnoreCase(name)) {
					item.mLinkUrl = XmlParserUtil.readText(parser, name);
				} else if ("start".equalsIgnoreCase(name)) {
					item.mStartTime = XmlParserUtil.readText(parser, name);
				} else if ("end".equalsIgnoreCase(name)) {
					item.mEndTime = XmlParserUtil.readText(parser, name);
				}
			} else if (XmlPullParser.END_TAG == event) {
				// Returning at the matching end tag leaves the parser positioned there for the
				// caller. If the document ends first, the partly filled item is returned.
				if (end.equalsIgnoreCase(name)) {
					return item;
				}
			}
		}
		
		return item;
	}
	
	/**
	 * 获取开机图片文件路径
	 * 
	 * @return String
	 */
	public String getFilePath() {
		return DownloadPathHelper.getInstance().getImageDir() + HashUtil.hash(mUrl);
	}
	
	/**
	 * 开机图片在有效时间内
	 * 
	 * @return boolean
	 */
	public boolean isInTime() {
        // Any exception, for example from a missing or malformed time string, gives false.
        try {
            return DateTimeUtil.isNowBetween(mStartTime, mEndTime, TIME_FORMAT);
        } catch (Exception e) {
            return false;
        }
	}
	
	/**
	 * 判断图片是否已失效(结束时间比当前时间早)
	 */
	public boolean isTimeout() {
	    
	    // Starts as true, so an end time that cannot be parsed makes the image count as expired.
	    boolean ret = true;
	    try {
	        ret = DateTimeUtil.isPassed(mEndTime, TIME_FORMAT);
	    } catch (Exception e) {
	        
	    }
        return ret;
	}
	
	/**
	 * 开机图片存在
	 * 
	 * @return boolean
	 */
	public boolean isValid() {

		String path = getFilePath();
		if (path == null) {
			return false;
		}

		return new File(path).exists();
	}
	
	/**
	 * 转换为文件对象
	 * 
	 * @return FileItem
	 */
	public FileItem toFileItem() {
		return new FileItem(mUrl, getFilePath());
	}
}
