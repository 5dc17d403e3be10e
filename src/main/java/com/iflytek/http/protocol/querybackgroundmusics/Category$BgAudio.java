package com.iflytek.http.protocol.querybackgroundmusics;

import com.iflytek.xml.XmlUtils;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * audio item of category
 * 
 */
public class Category$BgAudio implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * audio name
     */
    public String mName;
    /**
     * audio download url
     */
    public String mAudioUrl;
    /**
     * second audio download url
     */
    public String mAudioUrl2;

    /**
     * parse never sets this, so it stays false.
     */
    public boolean mNeedResample = false;

    /**
     * Same reading pattern as Category.parse: it stops at the end tag topTag, ignoring case, or at
     * the end of the document. The for loop's update advances the parser even on continue. Missing
     * tags leave fields null, and the object is returned even if no tag matched.
     */
    public static final Category$BgAudio parse(final XmlPullParser xpp, final String topTag) throws IOException,
            XmlPullParserException {

        Category$BgAudio audio = new Category$BgAudio();
        final int eventType = xpp.getEventType();
        String tag;
        for (int type = eventType; type != XmlPullParser.END_DOCUMENT; type = xpp.next()) {
            tag = xpp.getName();
            if (null == tag) {
                continue;
            }

            if (XmlPullParser.START_TAG == type) {
                if ("name".equalsIgnoreCase(tag)) {
                    if (null != audio) {
                        audio.mName = XmlUtils.readText(xpp, tag);
                    }
                } else if ("audiourl".equalsIgnoreCase(tag)) {
                    if (null != audio) {
                        audio.mAudioUrl = XmlUtils.readText(xpp, tag);
                    }
                } else if ("audiourl2".equalsIgnoreCase(tag)) {
                    if (null != audio) {
                        audio.mAudioUrl2 = XmlUtils.readText(xpp, tag);
                    }
                }
            } else if (XmlPullParser.END_TAG == type && topTag.equalsIgnoreCase(tag)) {
                break;
            }
        }

        return audio;
    }
}
