package com.iflytek.ui.search;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * Forwards a click to onClickPlay with the stored position and item; does nothing without a
 * listener.
 */
class SearchRingListAdapter$OnClickPlayListener extends SearchRingListAdapter$BaseListener
{

    public SearchRingListAdapter$OnClickPlayListener(SearchRingListAdapter adapter, int i, QueryRingResListResult.RingResItem ringresitem)
    {
        super(adapter, i, ringresitem);
    }

    public void onClick(View view)
    {
        if(mAdapter.mListener != null)
            mAdapter.mListener.onClickPlay(mPostion, mResItem);
    }
}
