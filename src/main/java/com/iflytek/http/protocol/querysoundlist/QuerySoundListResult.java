/*
 * Paged result that collects SoundEffectItem entries through addItem. getCategoryList returns the
 * same backing list, so callers see any items added later.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

public class QuerySoundListResult extends BasePageResult {
	
    private List mSoundList = new ArrayList();
    
    public void addItem(SoundEffectItem item) {
        mSoundList.add(item);
    }
    
    /**
     * 返回音效条目列表
     * 
     * @return List<SoundEffectItem>
     */
    public List getCategoryList() {
        return mSoundList;
    }
}
