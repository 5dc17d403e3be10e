/*
 * Builds a background music category from a pull parser. Category.parse walks the events inside
 * one category element, fills its type fields and hands each bgaudio element to BgAudio.parse.
 * BgAudio.parse reads that element's name and URLs and returns with the parser on its closing tag.
 * Both parsers start at the current event and stop at the end tag whose name matches topTag,
 * ignoring case, or at the end of the document if that tag never closes.
 */
package com.iflytek.http.protocol.querybackgroundmusics;

import com.iflytek.xml.XmlUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * category item of query background musics
 * 
 */
public class Category implements Serializable {
    private static final long serialVersionUID = -4865715533872755805L;

    /**
     * The tags id and title are still read into these fields if they appear.
     */
    @Deprecated
    public String mId;
    @Deprecated
    public String mTitle;

    public String mTypeId;
    public String mTypeName;

    /**
     * Starts empty and is filled in document order, one BgAudio per bgaudio element.
     */
    public List mBgMusicList = new ArrayList();

    public static final Category parse(final XmlPullParser xpp, final String topTag) throws IOException,
            XmlPullParserException {

        Category category = new Category();
        int eventType = xpp.getEventType();
        String tag;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            tag = xpp.getName();
            // Events without a name, such as text, are skipped. The parser must still be advanced
            // here, or the loop would spin on the same event.
            if (null == tag) {
                eventType = xpp.next();
                continue;
            }
            if (XmlPullParser.START_TAG == eventType) {
                if ("id".equalsIgnoreCase(tag)) {
                    category.mId = XmlUtils.readText(xpp, tag);
                } else if ("title".equalsIgnoreCase(tag)) {
                    category.mTitle = XmlUtils.readText(xpp, tag);
                } else if ("typeid".equalsIgnoreCase(tag)) {
                    category.mTypeId = XmlUtils.readText(xpp, tag);
                } else if ("typename".equalsIgnoreCase(tag)) {
                    category.mTypeName = XmlUtils.readText(xpp, tag);
                } else if ("bgaudio".equalsIgnoreCase(tag)) {
                    // BgAudio.parse leaves the parser on the bgaudio end tag, so the next() below
                    // moves past it and that end tag never reaches the topTag check.
                    category.mBgMusicList.add(BgAudio.parse(xpp, tag));
                }
            } else if (XmlPullParser.END_TAG == eventType && topTag.equalsIgnoreCase(tag)) {
                break;
            }

            eventType = xpp.next();
        }
        return category;
    }

    public boolean isEmpty() {
        return null == mBgMusicList || mBgMusicList.isEmpty();
    }

    /**
     * audio item of category
     * 
     */
    public static class BgAudio implements Serializable {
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
         * parse never sets this, so it stays false unless a caller changes it.
         */
        public boolean mNeedResample = false;

        public static final BgAudio parse(final XmlPullParser xpp, final String topTag) throws IOException,
                XmlPullParserException {

            BgAudio audio = new BgAudio();
            final int eventType = xpp.getEventType();
            String tag;
            for (int type = eventType; type != XmlPullParser.END_DOCUMENT; type = xpp.next()) {
                tag = xpp.getName();
                // No explicit next() is needed here, because the for header advances the parser on
                // continue.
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
}
