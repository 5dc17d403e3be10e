package com.iflytek.ui.search;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * Click listener holding a row's position and item. setInfo retargets one instance when its view
 * is recycled.
 */
abstract class SearchRingListAdapter$BaseListener
    implements View.OnClickListener
{

    protected int mPostion;
    protected QueryRingResListResult.RingResItem mResItem;
    final SearchRingListAdapter mAdapter;

    public SearchRingListAdapter$BaseListener(SearchRingListAdapter adapter, int i, QueryRingResListResult.RingResItem ringresitem)
    {
        mAdapter = adapter;
        mPostion = i;
        mResItem = ringresitem;
    }

    public void setInfo(int i, QueryRingResListResult.RingResItem ringresitem)
    {
        mPostion = i;
        mResItem = ringresitem;
    }
}
