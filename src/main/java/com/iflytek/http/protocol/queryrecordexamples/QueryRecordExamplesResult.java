/*
 * Holds recording examples with non-empty titles and splits them into display pages by title width
 * and a per-page count, kept in mPageMap under string page numbers. mCurExplePage tracks the page
 * being shown, starting at -1 before any is chosen; getExplePage, getNextExplePage and
 * setCurExplePage move it, and the size and has-next checks read it. doPage must run before the
 * paging getters return any page.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryRecordExamplesResult extends BaseResult {

    private static final long serialVersionUID = 6721329691583132423L;
    private ArrayList mRecordList = new ArrayList();
    public Map mPageMap = new HashMap();
    public int mCurExplePage = -1;

    public void addRecord(Record record) {
        if (record != null && StringUtils.isNotEmpty(record.mTitle)) {
            mRecordList.add(record);
        }
    }

    public ArrayList getList() {
        return mRecordList;
    }

    public int getSize() {
        return mRecordList.size();
    }

    private float sum(float[] fs) {
        float sum = 0;
        for (int i = 0; i < fs.length; i++) {
            sum += fs[i];
        }

        return sum;
    }

    /**
     * Unlike the main-page labels, widths get no padding floor and a null title counts as zero
     * width. The whole list is page 0 only when it fits maxWidthPx and has fewer than
     * maxLabelCount records.
     */
    public void doPage(int maxWidthPx, int pxPadding, int maxLabelCount, Paint p) {
        int size = mRecordList.size();
        float[] widths = new float[size];// 每个标签宽度

        for (int i = 0; i < size; i++) {
            Record record = (Record)mRecordList.get(i);
            String str = record.mTitle;
            str = str == null ? "" : str;
            float[] floatWidths = new float[str.length()];
            p.getTextWidths(str, floatWidths);
            float fwidth = sum(floatWidths);
            widths[i] = fwidth;
        }

        mPageMap.clear();
        float allLabelwidth = sum(widths);
        if (allLabelwidth <= maxWidthPx && size < maxLabelCount) {// 标签总宽度没有超过一行
            mPageMap.put(String.valueOf(0), mRecordList);
            return;
        }

        List subList = new ArrayList();
        float width = 0;// 存放子项目宽度
        int page = 0;
        for (int i = 0; i < size; i++) {
            width += widths[i];
            subList.add(mRecordList.get(i));
            // A page closes as soon as it reaches maxLabelCount. Example: maxWidthPx 200,
            // maxLabelCount 2, widths 80,90,70: 80 and 90 fill page 0 by count, and 70 alone
            // becomes page 1 at the last index.
            if (subList.size() == maxLabelCount) {
                mPageMap.put(String.valueOf(page++), subList);
                subList = new ArrayList();
                width = 0;
            }
            if (i == size - 1) {
                // Skips an empty trailing page when the last record has just closed one by count.
                if(subList != null && subList.size() > 0)
                {
                    mPageMap.put(String.valueOf(page), subList);
                }
                break;
            }

            // 若下一个项目添加后超过最大有效宽度
            if (subList.size() > 0 && widths[i + 1] + width > maxWidthPx) {
                mPageMap.put(String.valueOf(page++), subList);
                subList = new ArrayList();
                width = 0;
                continue;
            }
        }
    }

    public int getExplePageCount() {
        return mPageMap.size();
    }

    public List getExplePage(int page) {
        // The current page is set even when out of range, so a later getNextExplePage continues
        // from it.
        mCurExplePage = page;
        if (mCurExplePage >= getExplePageCount()) {
            return null;
        }
        return (List)mPageMap.get(String.valueOf(page));
    }

    public List getNextExplePage() {
        // Wraps from the last page back to 0; from the initial -1 it moves to page 0.
        if (mCurExplePage == getExplePageCount() - 1) {
            mCurExplePage = 0;
        }
        else {
            mCurExplePage++;
        }
        return (List)mPageMap.get(String.valueOf(mCurExplePage));
    }

    public boolean hasNextPageExple() {
        // True on any page but the last, including the initial -1.
        if (mCurExplePage != getExplePageCount() - 1) {
            return true;
        }
        return false;
    }

    public int getCurExplePage() {
        return mCurExplePage;
    }

    public void setCurExplePage(int curExplePage) {
        mCurExplePage = curExplePage;
    }

    public int getCurExplePageSize() {
        List page = getExplePage(mCurExplePage);
        return page == null ? 0 : page.size();
    }
}
