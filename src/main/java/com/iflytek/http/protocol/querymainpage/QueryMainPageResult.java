/*
 * Holds a user's main-page data: account info, follow and activity counters, and an ordered list
 * of ring labels. Labels can be added at either end, found by id and removed by position. doPage
 * splits them into display rows by measured text width and a per-row count limit, storing each row
 * in mPageMap under its page number as a string. getLabelPageCount and getLabelPage read only that
 * map, so they reflect the latest doPage call.
 */
package com.iflytek.http.protocol.querymainpage;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.RingLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryMainPageResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public AccountInfo mAccountInfo;
    
    public boolean mIsEnjoyTA;
    
    public int mMyEnjoyUserCount;
    
    public int mEnjoyMeCount;

    public List mLabels = new ArrayList();
    
    public int mMake;

    public int mDownloadCount;

    public int mShareCount;

    public int mLike;
    
    public int mCheckPass;

    public int mReject;

    public int mChecking;

    public void addLabel(RingLabel label) {
        mLabels.add(label);
    }

    public void addLabelPrev(RingLabel label) {
        mLabels.add(0, label);
    }

    /**
     * Matches by mId rather than object identity, returning the first position whose label has an
     * equal id; a null label or null id yields -1.
     */
    public int indexLabelOf(RingLabel label) {
        if (label == null) {
            return -1;
        }
        String uniqueKey = label.mId;
        if (uniqueKey == null) {
            return -1;
        }
        for (int i = 0; i < mLabels.size(); i++) {
            RingLabel tempLabel = (RingLabel)mLabels.get(i);
            if (tempLabel != null && uniqueKey.equals(tempLabel.mId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An out-of-range position returns null instead of throwing.
     */
    public RingLabel removeLabel(int position) {
        RingLabel label = null;
        try {
            label = (RingLabel)mLabels.remove(position);
        }
        catch (IndexOutOfBoundsException e) {

        }
        return label;
    }

    public boolean isLabelEmpty() {
        return mLabels.isEmpty();
    }

    public Map mPageMap = new HashMap();

    private float sum(float[] fs) {
        float sum = 0;
        for (int i = 0; i < fs.length; i++) {
            sum += fs[i];
        }

        return sum;
    }

    /**
     * Widths come from Paint.getTextWidths on each label's formatted text, floored at pxPadding.
     * If all labels fit in maxWidthPx and there are at most maxLabelCount of them, page 0 is
     * mLabels itself; otherwise rows are packed greedily against maxWidthPx minus pxPadding.
     */
    public void doPage(int maxWidthPx, float pxPadding, int maxLabelCount, Paint p) {
        List list = mLabels;
        int size = list.size();
        float[] widths = new float[size];// 每个标签宽度

        for (int i = 0; i < size; i++) {
            RingLabel ringLabel = (RingLabel)list.get(i);
            String str = ringLabel.formatText().toString();
            float[] floatWidths = new float[str.length()];
            p.getTextWidths(str, floatWidths);
            float fwidth = sum(floatWidths);
            if (fwidth < pxPadding) { // 宽度小于 pxPadding 时取 pxPadding
                fwidth = pxPadding;
            }
            widths[i] = fwidth;
        }

        mPageMap.clear();
        float allLabelwidth = sum(widths);
        if (allLabelwidth <= maxWidthPx && size < (maxLabelCount + 1)) {// 标签总宽度没有超过一行
            mPageMap.put(String.valueOf(0), mLabels);
            return;
        }

        int maxWidth = (int)(maxWidthPx - pxPadding);// 实际宽度
        List subList = new ArrayList();// 分页缓冲区
        float width = 0;// 存放子项目宽度兼容padding
        int page = 0;

        // Example: maxWidthPx 300, pxPadding 20, maxLabelCount 3, widths 100,120,90,50 total 360,
        // so rows use 280: 100+120=220 fits, adding 90 would give 310, so page 0 holds the first
        // two labels and page 1 the last two.
        for (int i = 0; i < size; i++) {
            width += widths[i];
            subList.add(mLabels.get(i));
            if (i == size - 1) {
                mPageMap.put(String.valueOf(page++), subList);
                break;
            }
            // 若下一个项目添加后超过最大有效宽度或label个数达到最大label个数
            if ((widths[i + 1] + width > maxWidth) || subList.size() >= maxLabelCount) {
                mPageMap.put(String.valueOf(page++), subList);
                subList = new ArrayList();
                width = 0;
                continue;
            }
        }

    }

    public int getLabelPageCount() {
        return mPageMap.size();
    }

    public List getLabelPage(int page) {
        return (List)mPageMap.get(String.valueOf(page));
    }
}
