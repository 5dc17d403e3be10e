package com.iflytek.http.protocol.querytextcategorylist;

import android.graphics.Paint;

import com.iflytek.http.protocol.HasCacheResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTextCategoryListResult extends HasCacheResult {
    private List mTextCategoryList;
    public Map mPageMap = new HashMap();
    public int mCurExplePage = -1;

    public QueryTextCategoryListResult() {
        this.mTextCategoryList = new ArrayList();
    }

    private float sum(float[] fArr) {
        float f = 0.0f;
        for (int i = 0; i < fArr.length; i++) {
            f += fArr[i];
        }
        return f;
    }

    public void addItem(TextCategoryItem textCategoryItem) {
        this.mTextCategoryList.add(textCategoryItem);
    }

    // Splits the categories into pages limited by total text width (i) and item count (i3).
    public void doPage(int i, int i2, int i3, Paint paint) {
        String str;
        int size = this.mTextCategoryList.size();
        float[] fArr = new float[size];
        for (int i4 = 0; i4 < size; i4++) {
            TextCategoryItem textCategoryItem = (TextCategoryItem) this.mTextCategoryList.get(i4);
            if (textCategoryItem.name == null) {
                str = "";
            } else {
                str = textCategoryItem.name;
            }
            // Width of a name is the sum of its per-character widths under this paint; a null name
            // measures 0.
            float[] fArr2 = new float[str.length()];
            paint.getTextWidths(str, fArr2);
            fArr[i4] = sum(fArr2);
        }
        this.mPageMap.clear();
        // Everything fits on one page: key "0" holds the backing list itself. The count test is
        // strict, so exactly i3 items still goes through the paging loop.
        if (sum(fArr) <= ((float) i) && size < i3) {
            this.mPageMap.put("0", this.mTextCategoryList);
            return;
        }
        float f = 0.0f;
        int i5 = 0;
        ArrayList arrayList = new ArrayList();
        for (int i6 = 0; i6 < size; i6++) {
            f += fArr[i6];
            arrayList.add(this.mTextCategoryList.get(i6));
            // The count limit is checked before the width limit, and either one closes the current
            // page.
            if (arrayList.size() == i3) {
                this.mPageMap.put(String.valueOf(i5), arrayList);
                arrayList = new ArrayList();
                f = 0.0f;
                i5++;
            }
            if (i6 == size - 1) {
                if (!arrayList.isEmpty()) this.mPageMap.put(String.valueOf(i5), arrayList);
                return;
            }
            // Looks ahead one item. With i=100 and widths 40, 50, 30, the pages are {40, 50} and
            // {30}.
            if (!arrayList.isEmpty() && fArr[i6 + 1] + f > ((float) i)) {
                this.mPageMap.put(String.valueOf(i5), arrayList);
                arrayList = new ArrayList();
                f = 0.0f;
                i5++;
            }
        }
    }

    public int getCurExplePage() {
        return this.mCurExplePage;
    }

    public int getCurExplePageSize() {
        List explePage = getExplePage(this.mCurExplePage);
        return explePage == null ? 0 : explePage.size();
    }

    /**
     * Stores i as current even when it is out of range. Returns null for any i at or past the page
     * count.
     */
    public List getExplePage(int i) {
        this.mCurExplePage = i;
        if (this.mCurExplePage >= getExplePageCount()) {
            return null;
        }
        return (List) this.mPageMap.get(String.valueOf(i));
    }

    public int getExplePageCount() {
        return this.mPageMap.size();
    }

    /**
     * Wraps from the last page back to page 0.
     */
    public List getNextExplePage() {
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
        // Also false in the initial state (-1) when there are no pages.
        return this.mCurExplePage != getExplePageCount() + -1;
    }

    public void setCurExplePage(int i) {
        this.mCurExplePage = i;
    }
}
