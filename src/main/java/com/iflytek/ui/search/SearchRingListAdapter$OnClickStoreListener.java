package com.iflytek.ui.search;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * Serves both the enjoy icon and the store entry; forwards to onClickLike and does nothing without
 * a listener.
 */
class SearchRingListAdapter$OnClickStoreListener extends SearchRingListAdapter$BaseListener
{

    public SearchRingListAdapter$OnClickStoreListener(SearchRingListAdapter adapter, int i, QueryRingResListResult.RingResItem ringresitem)
    {
        super(adapter, i, ringresitem);
    }

    public void onClick(View view)
    {
        if(mAdapter.mListener != null)
            mAdapter.mListener.onClickLike(mPostion, mResItem);
    }
}
