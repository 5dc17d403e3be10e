package com.iflytek.ui.search;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * Row actions reported by the adapter, each with the adapter position and the ring item at that
 * position.
 */
public interface SearchRingListAdapter$OnSearchRingClickListener
{

    public abstract void onClickDetail(int i, QueryRingResListResult.RingResItem ringresitem);

    /**
     * flag is true from the download-ring entry and false from the set-local-ring entry.
     */
    public abstract void onClickDownload(int i, QueryRingResListResult.RingResItem ringresitem, boolean flag);

    public abstract void onClickDownloadCtrl(int i, QueryRingResListResult.RingResItem ringresitem);

    public abstract void onClickLike(int i, QueryRingResListResult.RingResItem ringresitem);

    public abstract void onClickOpen(int i, QueryRingResListResult.RingResItem ringresitem);

    public abstract void onClickPlay(int i, QueryRingResListResult.RingResItem ringresitem);

    public abstract void onClickRingItem(int i, QueryRingResListResult.RingResItem ringresitem);

    public abstract void onClickSetColorRing(int i, QueryRingResListResult.RingResItem ringresitem);

    public abstract void onClickShare(int i, QueryRingResListResult.RingResItem ringresitem);
}
