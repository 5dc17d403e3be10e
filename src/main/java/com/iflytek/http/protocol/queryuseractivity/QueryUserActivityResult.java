/*
 * Paged result for a user's activity feed. It holds FriendsDymInfo entries plus download and enjoy
 * counts, which arrive as strings and are stored as ints parsed through IntParser. mergeInfo folds
 * another page into this one: super.merge handles the page state kept by BasePageResult, and the
 * feed entries are appended to this list.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.utility.IntParser;

import java.util.ArrayList;
import java.util.List;

public class QueryUserActivityResult extends BasePageResult {
    private static final long serialVersionUID = 1;
    private int mDownloadCount;
    private List mDymList;
    private int mEnjoyCount;

    public QueryUserActivityResult() {
        this.mDymList = new ArrayList();
    }

    public void addItem(FriendsDymInfo friendsDymInfo) {
        this.mDymList.add(friendsDymInfo);
    }

    public int getDownloadCount() {
        return this.mDownloadCount;
    }

    public List getDymList() {
        return this.mDymList;
    }

    public int getEnjoyCount() {
        return this.mEnjoyCount;
    }

    /**
     * Out-of-range indexes, including negative ones, return null instead of throwing.
     */
    public FriendsDymInfo getItem(int i) {
        if (i < 0 || i >= size()) {
            return null;
        }
        return (FriendsDymInfo) this.mDymList.get(i);
    }

    public boolean isEmpty() {
        return this.mDymList.isEmpty();
    }

    public void mergeInfo(QueryUserActivityResult queryUserActivityResult) {
        // Skips null input and any page with this object's page index, so delivering the same page
        // twice does not duplicate entries. The order in which pages arrive is not checked.
        if (queryUserActivityResult != null && queryUserActivityResult.getPageIndex() != getPageIndex()) {
            super.merge(queryUserActivityResult);
            this.mDymList.addAll(queryUserActivityResult.getDymList());
        }
    }

    public void setDownloadCount(String downloadCount) {
        // Passes 0 as an explicit second argument to IntParser, unlike setEnjoyCount.
        this.mDownloadCount = IntParser.parseInt(downloadCount, 0);
    }

    public void setEnjoyCount(String enjoyCount) {
        this.mEnjoyCount = IntParser.parseInt(enjoyCount);
    }

    public int size() {
        return this.mDymList.size();
    }
}
