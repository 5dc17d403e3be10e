/*
 * Represents one search-suggestion entry and works out mFmtedName, the text shown for it. An entry
 * can be built from a plain name, from a JSON object with optional keyword, singer and song
 * fields, or from three strings. The JSON and three-string constructors call initShowName only
 * after the fields are set, because it reads them.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.colorringshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

/**
 * 搜索热词条目
 * 
 */
public class SearchKey implements Serializable {

    private static final long serialVersionUID = 1L;

    public String keyword;
    
    public String singer;
    
    public String song;
    
    public String mFmtedName;
    
    /**
     * The typed search text. Only the JSON constructor sets it, and initShowName uses it to choose
     * whether singer or song is shown first.
     */
    private String mKeyWord;
    
    public SearchKey(String name) {
        keyword = name;
        mFmtedName = name;
        singer = "";
        song = "";
    }
    public SearchKey(String name, JSONObject json) {
        mKeyWord = name;
        if (json.containsKey("keyword")) {
            keyword = json.getString("keyword");
        }
        if (json.containsKey("singer")) {
            singer = json.getString("singer");
        }
        if (json.containsKey("song")) {
            song = json.getString("song");
        }
        mFmtedName = initShowName(this);
    }
    
    public SearchKey(String name, String singerName, String songName) {
        keyword = name;
        singer= singerName;
        song = songName;
        mFmtedName = initShowName(this);
    }
    
    /**
     * 设置显示名称 
     */
    private String initShowName(SearchKey key) {
        String showName = "";
        if (StringUtils.isNotEmpty(key.keyword)) {
            showName = key.keyword;
        } else if (StringUtils.isNotEmpty(key.singer) && StringUtils.isEmpty(key.song)) {
            showName = key.singer;
        } else if (StringUtils.isNotEmpty(key.song) && StringUtils.isEmpty(key.singer)) {
            showName = key.song;
        } else {
            // This branch is reached when keyword is empty and the singer and song checks above
            // both fail, so both are set or both are empty. The app string resource is used as a
            // format that takes two arguments.
            String tip = MyApplication.getInstance().getApplicationContext().getString(
                    R.string.search_associate_tip);
            if (StringUtils.isNotEmpty(mKeyWord) && StringUtils.isNotEmpty(key.singer)) { 
                // For example, with typed text "ab", singer "ab x" and song "y", only the singer
                // matches, so the singer is placed first.
                if (key.singer.contains(mKeyWord) && !key.song.contains(mKeyWord)) {
                    showName = String.format(tip, key.singer, key.song);
                } else if (key.song.contains(mKeyWord) && !key.singer.contains(mKeyWord)){
                    showName = String.format(tip, key.song, key.singer);
                } else {
                    showName = String.format(tip, key.singer, key.song);
                }
            } else {
                // When there is no typed text, as with the three-string constructor, the singer is
                // placed first.
                showName = String.format(tip, key.singer, key.song);
            }
        }
        return showName;
    } 
}
