/*
 * Adapter for a ranking list with an optional header row, followed by ring rows and ad rows. The
 * header shows the column image and, when the column has a description, a text that opens that
 * description in a dialog and records a stats event. Every position conversion goes through
 * getHeaderCount. Adapter positions are mItems indices shifted by that count, and it currently
 * returns 0. Play callbacks use ring positions, meaning indices in the presenter's ring-only list.
 * These are mapped to adapter positions by finding the ring item in mItems and adding the header
 * count.
 */
package com.iflytek.ringres.ranktop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.CustomAlertDialog;
import com.iflytek.ringres.R;
import com.iflytek.ringres.thirdad.BaiDuAdViewHolder;
import com.iflytek.ringres.thirdad.QiHuAdViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 榜单适配器
 */
public class RingRankTopDetailAdapter extends BaseListAdapter<RingRankTopDetailPresenter> implements IPlayStatusChange {

    /**
     * Header type value; it must stay distinct from the ring type 1 and the ad types 9001 and
     * 9002.
     */
    private final static int VIEW_TYPE_HEADER = 0;
    /**
     * Column shown in the header; when null the header row is left unbound.
     */
    private ColRes mColRes;
    /**
     * Fixed header height in pixels, computed once from 97 dp in the constructor and applied in
     * HeaderViewHolder.
     */
    private int mHeaderHeight;
    private Activity mActivity;
    private XRecyclerView mRecyclerView;
    /**
     * Passed along with the description-click stats event.
     */
    private StatsEntryInfo mEntryInfo;

    public RingRankTopDetailAdapter(List<?> items, ColRes colRes, Context context,
                                    Activity activity, XRecyclerView recyclerView, RingRankTopDetailPresenter pagePresenter, StatsEntryInfo entryInfo) {
        super(context, items, pagePresenter);
        mActivity = activity;
        mRecyclerView = recyclerView;
        mColRes = colRes;
        mHeaderHeight = DisplayUtil.dip2px(97.0F, mContext);
        mEntryInfo = entryInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type with no branch below leaves this null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.biz_ring_ring_rank_top_header, null);
            holder = new HeaderViewHolder(view);
        } else if (viewType == 1) {
            View view = View.inflate(mContext, R.layout.biz_rb_item_ring2, null);
            holder = new RingRankTopItem(view, this);
            ((RingRankTopItem) holder).setPresenter(mPagePresenter);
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
        int adapterPosition;
        switch (type) {
            case VIEW_TYPE_HEADER:
                // The header is bound only when a column is present and the holder really is a
                // header.
                if (mColRes != null && holder instanceof HeaderViewHolder) {
                    FrescoHelper.loadImage(((HeaderViewHolder) holder).headerSdv, mColRes.dimg);
                    // A missing description hides the text with INVISIBLE, which keeps its space
                    // in the layout.
                    if (mColRes != null && !TextUtils.isEmpty(mColRes.desc)) {
                        ((HeaderViewHolder) holder).descTv.setVisibility(View.VISIBLE);
                        // The listener is cached in the view's tag, so rebinding the header reuses
                        // one instance instead of creating a new one each time.
                        MyOnClickListener listener = (MyOnClickListener) ((HeaderViewHolder) holder).descTv.getTag();
                        if (listener == null) {
                            listener = new MyOnClickListener();
                            ((HeaderViewHolder) holder).descTv.setTag(listener);
                        }
                        ((HeaderViewHolder) holder).descTv.setOnClickListener(listener);
                    } else {
                        ((HeaderViewHolder) holder).descTv.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 1:
                // Removes the header offset; with a header count of 1, position 3 maps to mItems
                // index 2.
                adapterPosition = position - getHeaderCount();
                RingResItem ringResItem = (RingResItem) mItems.get(adapterPosition);
                int ringPosition = 0;
                if (ListUtils.isNotEmpty(mPagePresenter.getRingResItems())) {
                    // Index in the presenter's ring-only list, used by the row for its play state;
                    // -1 if the item is missing from it.
                    ringPosition = mPagePresenter.getRingResItems().indexOf(ringResItem);
                }
                // The total passed is mItems.size(), which counts ads but not the header.
                if (ListUtils.isIndexValid(mItems, adapterPosition)) {
                    ((RingRankTopItem) holder).refreshView(ringResItem, ringPosition, mItems.size());
                }
                break;
            case 9001:
                adapterPosition = position - getHeaderCount();
                ((BaiDuAdViewHolder) holder).bindView((IAdAbleData) mItems.get(adapterPosition));
                break;
            case 9002:
                adapterPosition = position - getHeaderCount();
                ((QiHuAdViewHolder) holder).bindView((IAdAbleData) mItems.get(adapterPosition));
                break;
            default:
                break;
        }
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

    /**
     * 根据铃声的播放位置获取相应铃声control
     */
    private RingItem getRingViewHolder(int playPosition) {
        RingItem viewHolder = null;
        int adapterPos = getRingAtAdapterPosition(playPosition);
        if (adapterPos >= 0) {
            // Null when the row is not laid out, for example off screen; the update is then
            // skipped until the row is bound again.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(adapterPos);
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
                // The header count is added to turn an mItems index into a RecyclerView position;
                // with a header, mItems index 4 becomes position 5.
                return mItems.indexOf(resItem) + getHeaderCount();
            }
        }
        return -1;
    }

    /**
     * The single place that decides whether a header row exists; 1 adds it at position 0, 0
     * removes it.
     */
    private int getHeaderCount() {
        return 0;
    }

    public void notifyItemChangedByRingPos(int ringPosition) {
        int adapterPos = getRingAtAdapterPosition(ringPosition);
        if (adapterPos >= 0) {
            notifyItemChanged(adapterPos);
        }
    }

    @Override
    public void refreshPlayItem(int position) {
        // Maps the ring index to an adapter position and refreshes that row whatever
        // mCurPlayPosition is.
        notifyItemChanged(getRingAtAdapterPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when the header count is 1.
        if (position == 0 && getHeaderCount() == 1) {
            return VIEW_TYPE_HEADER;
        }
        // Shifts to an mItems index before the ad check and the base type lookup.
        position -= getHeaderCount();
        int type = -1;
        Object item = ListUtils.getItem(mItems, position);
        if (item != null && item instanceof IAdAbleData) {
            //广告类型
            type = ((IAdAbleData) item).getType();
        } else {
            type = super.getItemViewType(position);
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // The header row, if any, is added to the base item count.
        return super.getItemCount() + getHeaderCount();
    }

    /**
     * Holds the header's image and description views.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView headerSdv;
        TextView descTv;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            // Gives the header full width and the fixed mHeaderHeight computed in the constructor.
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, mHeaderHeight));
            headerSdv = (SimpleDraweeView) itemView.findViewById(R.id.ring_rank_top_header_sdv);
            descTv = (TextView) itemView.findViewById(R.id.ring_rank_top_desc_tc);
        }
    }

    /**
     * Shows the column description in a dialog when the header text is tapped.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With no column, the dialog is created with null text.
            CustomAlertDialog dialog = new CustomAlertDialog(mContext, mColRes == null ? null : mColRes.desc);
            dialog.show();
            if (mColRes != null) {
                // The event is recorded only when column data exists, using its name and id with
                // the stored entry info.
                StatsHelper.onOptPageEvent("FT03003", null, mColRes.nm,
                        mColRes.id, null, mEntryInfo);
            }
        }
    }
}
