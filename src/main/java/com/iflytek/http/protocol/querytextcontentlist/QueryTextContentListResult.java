/*
 * Collects TextContentItem entries in arrival order. Callers append with addItem and read the
 * whole list or its size. TextContentItem declares only a serialization version, so the list holds
 * entries that carry no data of their own.
 */
package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.http.protocol.HasCacheResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryTextContentListResult extends HasCacheResult {
    /**
     * Holds TextContentItem entries and is returned directly, not copied, by getTextContentList.
     */
    private List mList;

    public QueryTextContentListResult() {
        this.mList = new ArrayList();
    }

    public void addItem(TextContentItem textContentItem) {
        this.mList.add(textContentItem);
    }

    public List getTextContentList() {
        return this.mList;
    }

    public int getTextContentListSize() {
        return this.mList.size();
    }

    /**
     * One text of a text category.
     */
    public static class TextContentItem implements Serializable {

        private static final long serialVersionUID = 1L;
    }
}
