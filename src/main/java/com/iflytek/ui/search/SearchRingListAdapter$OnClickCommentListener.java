package com.iflytek.ui.search;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * Forwards a click to onClickDetail with the stored position and item; does nothing without a
 * listener.
 */
class SearchRingListAdapter$OnClickCommentListener extends SearchRingListAdapter$BaseListener
{

    public SearchRingListAdapter$OnClickCommentListener(SearchRingListAdapter adapter, int i, QueryRingResListResult.RingResItem ringresitem)
    {
        super(adapter, i, ringresitem);
    }

    public void onClick(View view)
    {
        if(mAdapter.mListener != null)
            mAdapter.mListener.onClickDetail(mPostion, mResItem);
    }
}
