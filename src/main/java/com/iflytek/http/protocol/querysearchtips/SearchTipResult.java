/*
 * Paged result holding two raw lists, mVoiceHotKeys and mVoiceTips, which both start empty rather
 * than null.
 */
package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

public class SearchTipResult extends BasePageResult {
    
    private static final long serialVersionUID = -2363019711485645730L;
    
    public ArrayList mVoiceHotKeys = new ArrayList();
    
    public ArrayList mVoiceTips = new ArrayList();
}
