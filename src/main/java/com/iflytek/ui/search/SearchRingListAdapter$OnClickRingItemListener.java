package com.iflytek.ui.search;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.ui.helper.PlayerHelper;

class SearchRingListAdapter$OnClickRingItemListener extends SearchRingListAdapter$BaseListener
{

    public SearchRingListAdapter$OnClickRingItemListener(SearchRingListAdapter adapter, int i, QueryRingResListResult.RingResItem ringresitem)
    {
        super(adapter, i, ringresitem);
    }

    /**
     * Negative positions are ignored. Playback also starts when no row is open, the player is
     * stopped, or another row is open. Otherwise only onClickOpen runs.
     */
    public void onClick(View view)
    {
        if(mPostion >= 0 && mAdapter.mListener != null)
        {
            if(mAdapter.mOpeningItem == -1 || PlayerHelper.isStopped() || mAdapter.mOpeningItem != mPostion)
            {
                mAdapter.mListener.onClickOpen(mPostion, mResItem);
                mAdapter.mListener.onClickPlay(mPostion, mResItem);
            } else
            {
                mAdapter.mListener.onClickOpen(mPostion, mResItem);
            }
        }
    }
}
