/*
 * Holds a list of text categories and splits it into display pages, measuring each name with an
 * Android Paint. doPage rebuilds mPageMap, which maps keys "0", "1", … to item lists. The
 * explore-page methods read that map through the shared cursor mCurExplePage. The cursor starts at
 * -1, and getNextExplePage wraps it back to page 0 after the last page. Until doPage runs, the map
 * is empty, so page lookups return null and the page count is zero.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import android.graphics.Paint;

import com.iflytek.http.protocol.HasCacheResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTextCategoryListResult extends HasCacheResult {
    private List mTextCategoryList;
    /**
     * Keys are page numbers as decimal strings starting at "0" with no gaps, so the map size
     * equals the page count.
     */
    public Map mPageMap = new HashMap();
    /**
     * -1 means no page has been chosen yet.
     */
    public int mCurExplePage = -1;

    public QueryTextCategoryListResult() {
        this.mTextCategoryList = new ArrayList();
    }

    /**
     * An empty array gives 0.
     */
    private float sum(float[] widths) {
        float total = 0.0f;
        for (int i = 0; i < widths.length; i++) {
            total += widths[i];
        }
        return total;
    }

    public void addItem(TextCategoryItem textCategoryItem) {
        this.mTextCategoryList.add(textCategoryItem);
    }

    // Splits the categories into pages limited by total text width (maxWidthPx) and item count
    // (maxItemCount).
    public void doPage(int maxWidthPx, int pxPadding, int maxItemCount, Paint paint) {
        String name;
        int size = this.mTextCategoryList.size();
        float[] widths = new float[size];
        for (int i = 0; i < size; i++) {
            TextCategoryItem textCategoryItem = (TextCategoryItem) this.mTextCategoryList.get(i);
            // A null name is measured as the empty string and so has width 0.
            if (textCategoryItem.name == null) {
                name = "";
            } else {
                name = textCategoryItem.name;
            }
            // An item's width is the sum of its per-character widths as drawn by this paint.
            float[] charWidths = new float[name.length()];
            paint.getTextWidths(name, charWidths);
            widths[i] = sum(charWidths);
        }
        // Pages are rebuilt from scratch on every call. pxPadding is not used in the measurement.
        this.mPageMap.clear();
        // Everything fits on one page: key "0" holds the backing list itself. The count test is
        // strict, so exactly maxItemCount items still goes through the paging loop.
        if (sum(widths) <= maxWidthPx && size < maxItemCount) {
            this.mPageMap.put("0", this.mTextCategoryList);
            return;
        }
        float pageWidth = 0.0f;
        int page = 0;
        ArrayList pageItems = new ArrayList();
        for (int i = 0; i < size; i++) {
            pageWidth += widths[i];
            pageItems.add(this.mTextCategoryList.get(i));
            // The count limit closes a page as soon as it is reached, before the width look-ahead
            // runs.
            if (pageItems.size() == maxItemCount) {
                this.mPageMap.put(String.valueOf(page), pageItems);
                pageItems = new ArrayList();
                pageWidth = 0.0f;
                page++;
            }
            // On the last item, any leftover items become the final page. The empty check avoids
            // an empty page when the count limit has just closed one: with maxItemCount 2 and 4
            // items, the pages close at the second and fourth items and nothing is left over.
            if (i == size - 1) {
                if (!pageItems.isEmpty()) this.mPageMap.put(String.valueOf(page), pageItems);
                return;
            }
            // Looks ahead one item. With maxWidthPx=100 and widths 40, 50, 30, the pages are {40, 50}
            // and {30}.
            if (!pageItems.isEmpty() && widths[i + 1] + pageWidth > maxWidthPx) {
                this.mPageMap.put(String.valueOf(page), pageItems);
                pageItems = new ArrayList();
                pageWidth = 0.0f;
                page++;
            }
        }
    }

    public int getCurExplePage() {
        return this.mCurExplePage;
    }

    /**
     * Calls getExplePage with the current cursor value, which leaves the cursor unchanged. The
     * result is 0 when that page does not exist.
     */
    public int getCurExplePageSize() {
        List explePage = getExplePage(this.mCurExplePage);
        return explePage == null ? 0 : explePage.size();
    }

    /**
     * Stores page as current even when it is out of range. Returns null for any page at or past
     * the page count.
     */
    public List getExplePage(int page) {
        this.mCurExplePage = page;
        if (this.mCurExplePage >= getExplePageCount()) {
            return null;
        }
        return (List) this.mPageMap.get(String.valueOf(page));
    }

    public int getExplePageCount() {
        return this.mPageMap.size();
    }

    public List getNextExplePage() {
        // Wraps from the last page to page 0. With an empty map, the -1 cursor matches count-1, so
        // it becomes 0 and the lookup returns null.
        if (this.mCurExplePage == getExplePageCount() - 1) {
            this.mCurExplePage = 0;
        } else {
            this.mCurExplePage++;
        }
        return (List) this.mPageMap.get(String.valueOf(this.mCurExplePage));
    }

    public List getTextList() {
        return this.mTextCategoryList;
    }

    public boolean hasNextPageExple() {
        // False once the cursor is on the last page. It is also false with an empty map and the
        // initial -1 cursor, because count-1 is then -1 too.
        return this.mCurExplePage != getExplePageCount() + -1;
    }

    public void setCurExplePage(int page) {
        this.mCurExplePage = page;
    }
}
