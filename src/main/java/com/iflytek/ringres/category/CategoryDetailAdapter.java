/*
 * Adapter for a list that mixes ring rows with ad rows. Ad items choose their own view type
 * through getType, with 9001 and 9002 bound to two different ad holders. Every other item uses the
 * base adapter's type, and type 1 binds as a ring row. Play callbacks arrive with a ring position,
 * meaning an index in the presenter's ring list, which holds no ads. That position is looked up in
 * mItems to find the adapter position, and from there the row currently laid out in the
 * RecyclerView. There is no header, so adapter positions equal mItems indices.
 */
package com.iflytek.ringres.category;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.ringres.R;
import com.iflytek.ringres.ranktop.RingRankTopDetailPresenter;
import com.iflytek.ringres.thirdad.BaiDuAdViewHolder;
import com.iflytek.ringres.thirdad.QiHuAdViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 分类列表
 */
public class CategoryDetailAdapter extends BaseListAdapter<RingRankTopDetailPresenter> implements IPlayStatusChange {

    /**
     * Used to find the holder currently laid out at a position, so play updates can change a
     * visible row without rebinding it.
     */
    private XRecyclerView mRecyclerView;
    private Activity mActivity;
    public CategoryDetailAdapter(List<?> items, Context context, Activity activity,
                                 RingRankTopDetailPresenter pagePresenter, XRecyclerView recyclerView) {
        super(context, items, pagePresenter);
        mRecyclerView = recyclerView;
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than 1, 9001 or 9002 leaves this null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = View.inflate(mContext, R.layout.biz_rb_item_ring2, null);
            holder = new RingItem(view, this);
            ((RingItem) holder).setPresenter(mPagePresenter);
        } else if (viewType == 9002) {
            holder = new QiHuAdViewHolder(mActivity, View.inflate(mContext, R.layout.biz_ring_layout_ringlist_qihu_ad, null));
        } else if (viewType == 9001) {
            //百度广告列表中展示
            holder = new BaiDuAdViewHolder(View.inflate(mContext, R.layout.biz_ring_layout_ringlist_baidu_ad, null));
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                // Position indexes mItems directly because this adapter has no header row.
                RingResItem ringResItem = (RingResItem) mItems.get(position);
                int ringPosition = 0;
                // Converts to the index in the ring-only list; with mItems [ringA, ad, ringB],
                // ringB is at position 2 but ring index 1. It stays 0 when the presenter list is
                // empty and becomes -1 if the item is not in it.
                if (ListUtils.isNotEmpty(mPagePresenter.getRingResItems())) {
                    ringPosition = mPagePresenter.getRingResItems().indexOf(ringResItem);
                }
                ((RingItem) holder).refreshView(ringResItem, ringPosition, getItemCount());
                break;
            case 9001:
                ((BaiDuAdViewHolder) holder).bindView((IAdAbleData) mItems.get(position));
                break;
            case 9002:
                ((QiHuAdViewHolder) holder).bindView((IAdAbleData) mItems.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;
        Object item = ListUtils.getItem(mItems, position);
        // Ads report their own type, so the values 9001 and 9002 must match the branches in
        // onCreateViewHolder.
        if (item != null && item instanceof IAdAbleData) {
            //广告类型
            type = ((IAdAbleData) item).getType();
        } else {
            type = super.getItemViewType(position);
        }
        return type;
    }

    /////////////////////////////////////////IPlayStatusChange///////////////////////////////////////////
    private int mCurPlayPosition;

    public void setCurPlayPosition(int position) {
        mCurPlayPosition = position;
    }

    @Override
    public void updatePlayState(int position, PlayState playState) {
        if (position == mCurPlayPosition) {
            RingItem item = getRingViewHolder(position);
            if (item != null) {
                item.setPlayStatus(playState);
            }
        }
    }

    @Override
    public void updatePlayProgress(int position, int progress) {
        if (position == mCurPlayPosition) {
            RingItem item = getRingViewHolder(position);
            if (item != null) {
                item.setPlayProgress(progress);
            }
        }
    }

    @Override
    public void refreshPlayItem(int position) {
        // Rebinds the row whatever mCurPlayPosition is, so a row that stopped playing can also be
        // refreshed.
        notifyItemChangedByRingPos(position);
    }

    /**
     * 根据铃声的播放位置获取相应铃声control
     */
    private RingItem getRingViewHolder(int playPosition) {
        RingItem viewHolder = null;
        // A -1 result means the ring index is invalid or its item is no longer in mItems.
        int adapterPos = getRingAtAdapterPosition(playPosition);
        if (adapterPos >= 0) {
            // Returns null when no holder is laid out at that position, such as a row scrolled off
            // screen; that row picks up its state when it is bound again.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(adapterPos);
            // Guards against an ad holder occupying that position.
            if (holder != null && holder instanceof RingItem) {
                viewHolder = (RingItem) holder;
            }
        }
        return viewHolder;
    }

    public int getRingAtAdapterPosition(int ringPosition) {
        if (ListUtils.isIndexValid(mPagePresenter.getRingResItems(), ringPosition)) {
            RingResItem resItem = mPagePresenter.getRingResItems().get(ringPosition);
            if (resItem != null) {
                // indexOf matches by equals and gives -1 when the ring item is absent from the
                // mixed list.
                return mItems.indexOf(resItem);
            }
        }
        return -1;
    }

    public void notifyItemChangedByRingPos(int ringPosition) {
        int adapterPos = getRingAtAdapterPosition(ringPosition);
        // Negative positions are skipped so an unknown ring never triggers a refresh.
        if (adapterPos >= 0) {
            notifyItemChanged(adapterPos);
        }
    }
}
