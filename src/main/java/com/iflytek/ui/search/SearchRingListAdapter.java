/*
 * Renders search-result rings as list rows, each showing a numbered index, title with a type icon,
 * singer and description, like count, a play button, and a business panel that is expanded for at
 * most one row at a time. Row appearance is driven by shared adapter state: the expanded row, the
 * playing row with its playable item, the download state and the download sizes. Callers change
 * that state through the setters, which mostly end in notifyDataSetChanged so getView rebinds
 * every visible row. Taps are routed through listener objects cached in view tags and re-pointed
 * on each bind, and they forward to the OnSearchRingClickListener supplied by the caller.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PlaceholderPlayableItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.DownloadProgressFormatter;
import com.iflytek.ui.helper.ColorRingHelper;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.viewentity.adapter.AdapterViewHelper;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * Keeps the caller's list object itself rather than a copy, so later edits to that list appear
 * after the next notifyDataSetChanged.
 */
public class SearchRingListAdapter extends BaseAdapter
{

    /**
     * Each element is cast to QueryRingResListResult.RingResItem in getView and addPlayCount; a
     * null list gives a count of 0.
     */
    private List mItems;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Position of the expanded row, or -1 when none is expanded; package-private so
     * OnClickRingItemListener can compare it with the tapped position.
     */
    int mOpeningItem;
    private ListView mListView;
    /**
     * May be null; the play, store and row-tap listeners then do nothing, and the panel buttons
     * are never wired.
     */
    OnSearchRingClickListener mListener;
    /**
     * Current and total download sizes are shared by the whole adapter because only the expanded
     * row ever shows download progress.
     */
    private int mCurSize;
    /**
     * 0 shows the action menu, 1 the running download, 2 the paused download; any other value
     * leaves the panel as the recycled view had it.
     */
    private int mDownloadState;
    private String mSetColorRingCountString;
    private String mSetColorRingTip;
    private int mTotalSize;
    /**
     * Previously expanded row; hideBILLayout plays the collapse animation only for this position
     * and then resets it to -1, so later rebinds of that row just hide the panel.
     */
    private int mHasOpenIndex = -1;
    /**
     * Index colour for the first three rows; INDEX_COLOR2 is used for all the rest.
     */
    private int INDEX_COLOR1;
    private int INDEX_COLOR2;
    /**
     * Compared by identity with the player's current item, so a row counts as playing or buffering
     * only while the player still holds this exact object.
     */
    private PlayableItem mPlayItem;
    private int mPlayingIndex = -1;

    /**
     * Resolves the menu strings and the index colours once here so getView does not look up
     * resources for every row.
     */
    public SearchRingListAdapter(Context context, List list, ListView listview, String keyWord, int ringCount, int remainingCount, OnSearchRingClickListener listener)
    {
        mCurSize = 0;
        mTotalSize = 0;
        mOpeningItem = -1;
        mLayoutInflater = LayoutInflater.from(context);
        mItems = list;
        mListView = listview;
        mContext = context;
        mListener = listener;
        mDownloadState = 0;
        mSetColorRingCountString = mContext.getResources().getString(R.string.work_menu_colorring_with_nub);
        mSetColorRingTip = mContext.getResources().getString(R.string.work_menu_colorring);
        INDEX_COLOR1 = mContext.getResources().getColor(R.color.client_normal_red);
        INDEX_COLOR2 = Color.parseColor("#808080");
    }

    /**
     * Detaches the panel's click handlers so a recycled row that is not expanded cannot fire
     * callbacks with another row's position; the title, play and like handlers are not touched
     * because getView rebinds them on every call.
     */
    private void clearDownloadListener(ViewHolder viewholder)
    {
        viewholder.mBLIMenuLayout.setOnClickListener(null);
        viewholder.mSetColorRingLayout.setOnClickListener(null);
        viewholder.mDownloadRingLayout.setOnClickListener(null);
        viewholder.mSetLocalRingLayout.setOnClickListener(null);
        viewholder.mStoreLayout.setOnClickListener(null);
        viewholder.mDownloadProgressLayout.setOnClickListener(null);
        viewholder.mDownloadCtlIV.setOnClickListener(null);
        viewholder.mDownloadProgressTV.setOnClickListener(null);
    }

    /**
     * Joins singer and description with a middle dot, for example "A" and "B" give "A · B", an
     * empty singer with "B" gives " · B", and an empty description returns the singer or "".
     */
    private String formatSinger(String singer, String desc)
    {
        if(StringUtils.isEmpty(singer))
            singer = "";
        if(!StringUtils.isEmpty(desc))
            singer = String.format("%1$s \u00B7 %2$s", new Object[] {
                singer, desc
            });
        return singer;
    }

    /**
     * On API 14 and later only the row that was just closed gets the collapse animation, while
     * every other row is hidden at once. Either way the index number replaces the play button,
     * overriding the visible play button that getView set just before.
     */
    private void hideBILLayout(ViewHolder viewholder, int position)
    {
        if(AdapterViewHelper.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if(position == mHasOpenIndex)
            {
                Animation animation = new CollapseAnimation(viewholder.mBLILayout, 250);
                viewholder.mBLILayout.startAnimation(animation);
                mHasOpenIndex = -1;
            } else
            {
                viewholder.mBLILayout.setVisibility(View.GONE);
            }
        } else
        {
            viewholder.mBLILayout.setVisibility(View.GONE);
        }
        showOrHidePlayBtn(viewholder, true);
    }

    /**
     * Returns 1 for a cool-ring resource, otherwise 2 when a colour ring can be set for the
     * current operator, otherwise 0; the cool-ring check wins when both apply.
     */
    private int initRingIconType(QueryRingResListResult.RingResItem ringresitem)
    {
        int iconType = 0;
        if(ringresitem.isCoolRingRes())
            iconType = 1;
        else
        if(isShowCRLayout(ringresitem))
            iconType = 2;
        return iconType;
    }

    /**
     * Runs once per inflated row; the holder is stored as the row's tag so recycled views skip the
     * findViewById lookups.
     */
    private ViewHolder initViewHolder(View view)
    {
        ViewHolder viewholder = new ViewHolder();
        viewholder.mTitleLayout = view.findViewById(R.id.ringitem_title_inner_layout);
        viewholder.mIndexView = (TextView)view.findViewById(R.id.ringitem_index);
        viewholder.mPlayCtrl = (PlayButton)view.findViewById(R.id.ringitem_play_btn);
        viewholder.mSingerTV = (TextView)view.findViewById(R.id.ringitem_singer);
        viewholder.mTitle = (MultiLineTextView)view.findViewById(R.id.ringitem_title);
        viewholder.mBLILayout = view.findViewById(R.id.work_business_layout);
        viewholder.mBLIMenuLayout = view.findViewById(R.id.work_menu_layout);
        viewholder.mSetColorRingLayout = (TextView)view.findViewById(R.id.work_set_colorring);
        viewholder.mDownloadRingLayout = view.findViewById(R.id.work_download_ring);
        viewholder.mStoreLayout = (TextView)view.findViewById(R.id.work_store_ring);
        viewholder.mSetLocalRingLayout = view.findViewById(R.id.work_set_localring);
        viewholder.mEnjoyContainer = view.findViewById(R.id.ringitem_enjoy_image_container);
        viewholder.mEnjoyCount = (TextView)view.findViewById(R.id.enjoy_count);
        viewholder.mEnjoyImage = (ImageView)view.findViewById(R.id.enjoy_image);
        viewholder.mDownloadLayout = view.findViewById(R.id.work_download_layout);
        viewholder.mDownloadProgressLayout = view.findViewById(R.id.work_downloadprogress_layout);
        viewholder.mDownloadCtlIV = (ImageView)view.findViewById(R.id.work_download_control);
        viewholder.mDownloadProgressTV = (TextView)view.findViewById(R.id.work_download_progress_text);
        viewholder.mDownloadProgressBar = (ProgressBar)view.findViewById(R.id.work_download_progressdlg_pb);
        return viewholder;
    }

    /**
     * True only when this row is the playing index, the player service exists, its current item is
     * not a placeholder and is the same object as mPlayItem, and its state is PREPARE or OPENING.
     */
    private boolean isBuffering(int position)
    {
        boolean buffering = false;
        if(mPlayingIndex == position)
        {
            PlayerService playerservice = MyApplication.getInstance().getPlayerService();
            if(playerservice != null)
            {
                PlayableItem playableitem = playerservice.getCurrentItem();
                if(!(playableitem instanceof PlaceholderPlayableItem))
                {
                    PlayState playstate = playerservice.getPlayState();
                    if(playstate != null && (playstate == PlayState.PREPARE || playstate == PlayState.OPENING) && playableitem == mPlayItem)
                        buffering = true;
                }
            }
        }
        return buffering;
    }

    private boolean isCurrentOpenning(int position)
    {
        boolean opening;
        if(position == mOpeningItem)
            opening = true;
        else
            opening = false;
        return opening;
    }

    /**
     * True only for the playing index while the player service reports PLAYING for the same object
     * that was given to setPlayItem.
     */
    private boolean isPlaying(int position)
    {
        boolean playing = false;
        if(mPlayingIndex == position)
        {
            PlayerService playerservice = MyApplication.getInstance().getPlayerService();
            if(playerservice != null)
            {
                PlayState playstate = playerservice.getPlayState();
                PlayableItem playableitem = playerservice.getCurrentItem();
                if(playstate != null && playstate == PlayState.PLAYING && playableitem == mPlayItem)
                    playing = true;
            }
        }
        return playing;
    }

    /**
     * Uses operator 0 when there is no config or the user is not logged in, and returns false for
     * a null item; the yes/no decision itself is made by isCanSetColorRing.
     */
    private boolean isShowCRLayout(QueryRingResListResult.RingResItem ringresitem)
    {
        ConfigInfo configinfo = AppContext.getInstance().getConfigInfo();
        int operator = 0;
        if(configinfo != null && configinfo.isLogin())
            operator = configinfo.getOperator();
        return ringresitem != null && ringresitem.isCanSetColorRing(operator);
    }

    /**
     * Binds all row click handlers. The title, like and play listeners are created once per view,
     * kept in view tags and re-pointed with setInfo on rebind. The row view's own tag already
     * holds the ViewHolder, so the listeners are stored on child views.
     */
    private void setOnClickListeners(ViewHolder viewholder, View view, final int position, final QueryRingResListResult.RingResItem ringresitem)
    {
        // Swallows clicks on the row background
        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view1)
            {
            }
        });
        OnClickRingItemListener ringitemlistener = (OnClickRingItemListener)viewholder.mTitleLayout.getTag();
        if(ringitemlistener == null)
        {
            ringitemlistener = new OnClickRingItemListener(this, position, ringresitem);
            viewholder.mTitleLayout.setTag(ringitemlistener);
        } else
        {
            ringitemlistener.setInfo(position, ringresitem);
        }
        viewholder.mTitleLayout.setOnClickListener(ringitemlistener);
        // Uses a keyed tag because the same kind of listener is also cached on mStoreLayout under
        // that key.
        OnClickStoreListener storelistener = (OnClickStoreListener)viewholder.mEnjoyContainer.getTag(R.id.adapter_clike_listener_tag);
        if(storelistener == null)
        {
            storelistener = new OnClickStoreListener(this, position, ringresitem);
            viewholder.mEnjoyContainer.setOnClickListener(storelistener);
            viewholder.mEnjoyContainer.setTag(R.id.adapter_clike_listener_tag, storelistener);
        } else
        {
            storelistener.setInfo(position, ringresitem);
            viewholder.mEnjoyContainer.setOnClickListener(storelistener);
        }
        OnClickPlayListener onclickplaylistener = (OnClickPlayListener)viewholder.mPlayCtrl.getTag();
        if(onclickplaylistener == null)
        {
            onclickplaylistener = new OnClickPlayListener(this, position, ringresitem);
            viewholder.mPlayCtrl.setTag(onclickplaylistener);
        } else
        {
            onclickplaylistener.setInfo(position, ringresitem);
        }
        viewholder.mPlayCtrl.setOnClickListener(onclickplaylistener);
        // Panel buttons are wired only for the expanded row and only when a caller listener
        // exists; every other row has them cleared. The anonymous listeners capture the final
        // position and item, so new ones are created on each bind.
        if(mOpeningItem >= 0 && position == mOpeningItem && position >= 0 && mListener != null)
        {
            // The set-colour-ring entry is shown only when the item can be set for the logged-in
            // operator; otherwise it is removed from the layout.
            if(isShowCRLayout(ringresitem))
            {
                viewholder.mSetColorRingLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view1)
                    {
                        mListener.onClickSetColorRing(position, ringresitem);
                    }
                });
                viewholder.mSetColorRingLayout.setVisibility(View.VISIBLE);
            } else
            {
                viewholder.mSetColorRingLayout.setVisibility(View.GONE);
            }
            // The download entry passes true for onlyDownload, while the set-local-ring entry
            // below passes false.
            viewholder.mDownloadRingLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view1)
                {
                    mListener.onClickDownload(position, ringresitem, true);
                }
            });
            viewholder.mSetLocalRingLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view1)
                {
                    mListener.onClickDownload(position, ringresitem, false);
                }
            });
            // The store button uses the same listener type as the like container, so both end in
            // onClickLike.
            OnClickStoreListener storelistener1 = (OnClickStoreListener)viewholder.mStoreLayout.getTag(R.id.adapter_clike_listener_tag);
            if(storelistener1 == null)
            {
                storelistener1 = new OnClickStoreListener(this, position, ringresitem);
                viewholder.mStoreLayout.setOnClickListener(storelistener1);
                viewholder.mStoreLayout.setTag(R.id.adapter_clike_listener_tag, storelistener1);
            } else
            {
                storelistener1.setInfo(position, ringresitem);
                viewholder.mStoreLayout.setOnClickListener(storelistener1);
            }
            // Pause and resume are left to the caller; the icon shown for the current state is
            // chosen by showDownloadingLayout or showPauseDownloadLayout.
            viewholder.mDownloadCtlIV.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view1)
                {
                    mListener.onClickDownloadCtrl(position, ringresitem);
                }
            });
        } else
        {
            clearDownloadListener(viewholder);
        }
    }

    /**
     * Both branches make the title layout and title visible; the flag decides only whether the
     * play button is shown.
     */
    private void setToSearchTitleMode(ViewHolder viewholder, boolean hidePlayButton)
    {
        if(hidePlayButton)
        {
            viewholder.mTitleLayout.setVisibility(View.VISIBLE);
            viewholder.mTitle.setVisibility(View.VISIBLE);
            viewholder.mPlayCtrl.setVisibility(View.GONE);
        } else
        {
            viewholder.mTitleLayout.setVisibility(View.VISIBLE);
            viewholder.mTitle.setVisibility(View.VISIBLE);
            viewholder.mPlayCtrl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the panel content from mDownloadState; it is called only for the expanded row.
     */
    private void showBLILayout(ViewHolder viewholder, QueryRingResListResult.RingResItem ringresitem, int position)
    {
        switch(mDownloadState)
        {
        case 0:
            showSelectLayout(viewholder, ringresitem, position);
            break;
        case 1:
            showDownloadingLayout(viewholder, ringresitem, position);
            break;
        case 2:
            showPauseDownloadLayout(viewholder, ringresitem, position);
            break;
        default:
            break;
        }
    }

    /**
     * Hides the menu and shows progress from the shared sizes, for example cur 512 and total 1024
     * set the bar to max 1024 with progress 512, with the control icon set to pause.
     */
    private void showDownloadingLayout(ViewHolder viewholder, QueryRingResListResult.RingResItem ringresitem, int position)
    {
        viewholder.mBLILayout.setVisibility(View.VISIBLE);
        viewholder.mBLIMenuLayout.setVisibility(View.GONE);
        viewholder.mDownloadLayout.setVisibility(View.VISIBLE);
        viewholder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        viewholder.mDownloadProgressTV.setText(DownloadProgressFormatter.formatProgress(mCurSize, mTotalSize));
        viewholder.mDownloadProgressBar.setMax(mTotalSize);
        viewholder.mDownloadProgressBar.setProgress(mCurSize);
        viewholder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_pause);
    }

    /**
     * The play button and the index number are mutually exclusive: true shows the index and false
     * shows the play button.
     */
    private void showOrHidePlayBtn(ViewHolder viewholder, boolean showIndex)
    {
        if(showIndex)
        {
            viewholder.mPlayCtrl.setVisibility(View.GONE);
            viewholder.mIndexView.setVisibility(View.VISIBLE);
        } else
        {
            viewholder.mPlayCtrl.setVisibility(View.VISIBLE);
            viewholder.mIndexView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the same progress area as the downloading state but does not refresh the text or the
     * bar, so they keep their last values; only the control icon switches to start.
     */
    private void showPauseDownloadLayout(ViewHolder viewholder, QueryRingResListResult.RingResItem ringresitem, int position)
    {
        viewholder.mBLILayout.setVisibility(View.VISIBLE);
        viewholder.mBLIMenuLayout.setVisibility(View.GONE);
        viewholder.mDownloadLayout.setVisibility(View.VISIBLE);
        viewholder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        viewholder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);
    }

    /**
     * On API 14 and later the panel expands with an animation; on older versions the bottom margin
     * is set to 0 so the panel shows fully. Afterwards the play button replaces the index, the
     * menu is shown and the download views are hidden.
     */
    private void showSelectLayout(ViewHolder viewholder, QueryRingResListResult.RingResItem ringresitem, int position)
    {
        if(AdapterViewHelper.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            Animation animation = new ExpandAnimation(viewholder.mBLILayout, 250);
            viewholder.mBLILayout.startAnimation(animation);
        } else
        {
            ((LinearLayout.LayoutParams)viewholder.mBLILayout.getLayoutParams()).bottomMargin = 0;
        }
        showOrHidePlayBtn(viewholder, false);
        viewholder.mBLILayout.setVisibility(View.VISIBLE);
        viewholder.mBLIMenuLayout.setVisibility(View.VISIBLE);
        viewholder.mDownloadLayout.setVisibility(View.GONE);
        viewholder.mDownloadProgressLayout.setVisibility(View.GONE);
        // Refreshes the colour-ring entry through ColorRingHelper only for the expanded row with a
        // real item.
        if(isCurrentOpenning(position) && ringresitem != null)
            ColorRingHelper.updateColorRingView(mContext, viewholder.mSetColorRingLayout, viewholder.mSetColorRingLayout, true);
    }

    /**
     * Out-of-range positions are ignored. An empty count becomes "0" before the increment and an
     * unparsable one counts as 0, so "41" becomes "42" and "" becomes "1". The list is then
     * redrawn.
     */
    public void addPlayCount(int position)
    {
        if(position < 0 || position >= mItems.size())
            return;
        QueryRingResListResult.RingResItem ringresitem = (QueryRingResListResult.RingResItem)mItems.get(position);
        if(ringresitem != null)
        {
            if(StringUtils.isEmpty(ringresitem.mPlayCount))
                ringresitem.mPlayCount = "0";
            ringresitem.mPlayCount = String.valueOf(1 + IntParser.parseInt(ringresitem.mPlayCount, 0));
            notifyDataSetChanged();
        }
    }

    public int getCount()
    {
        int count;
        if(mItems == null)
            count = 0;
        else
            count = mItems.size();
        return count;
    }

    public int getDownloadState()
    {
        return mDownloadState;
    }

    /**
     * Returns the position boxed as an Integer, not the ring item, so callers that need the data
     * must read it from the list they passed in.
     */
    public Object getItem(int position)
    {
        return Integer.valueOf(position);
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    public int getOpenIndex()
    {
        return mOpeningItem;
    }

    public int getPlayingIndex()
    {
        return mPlayingIndex;
    }

    /**
     * Binds one row. A null item leaves the recycled view's earlier content in place apart from
     * the index number.
     */
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder viewholder;
        if(view == null)
        {
            view = mLayoutInflater.inflate(R.layout.search_ring_list_item, null);
            viewholder = initViewHolder(view);
            view.setTag(viewholder);
        } else
        {
            viewholder = (ViewHolder)view.getTag();
        }
        // Right and top padding are read before setPadding below, so they are kept while the
        // title's left and bottom padding are set to zero.
        int paddingRight = viewholder.mTitle.getPaddingRight();
        int paddingTop = viewholder.mTitle.getPaddingTop();
        QueryRingResListResult.RingResItem ringresitem = (QueryRingResListResult.RingResItem)mItems.get(position);
        // The index shown is 1-based, so position 0 shows "1".
        viewholder.mIndexView.setText(String.valueOf(position + 1));
        switch(position)
        {
        case 0:
        case 1:
        case 2:
            viewholder.mIndexView.setTextColor(INDEX_COLOR1);
            break;
        default:
            viewholder.mIndexView.setTextColor(INDEX_COLOR2);
            break;
        }
        // Position 999 and above, which show labels of "1000" or more, use 12sp text so four
        // digits fit; lower positions use 14sp.
        if(position >= 999)
            viewholder.mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
        else
            viewholder.mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
        if(ringresitem != null)
        {
            setOnClickListeners(viewholder, view, position, ringresitem);
            viewholder.mTitle.setVisibility(View.VISIBLE);
            viewholder.mTitle.setPadding(0, paddingTop, paddingRight, 0);
            viewholder.mPlayCtrl.setVisibility(View.VISIBLE);
            // Makes the play button visible here; hideBILLayout swaps it back to the index for
            // rows that are not expanded.
            setToSearchTitleMode(viewholder, false);
            viewholder.mTitle.setTextWithIcon(ringresitem.getTitle(), initRingIconType(ringresitem));
            // A playing row shows the stop icon and the player's progress, a buffering row shows
            // the buffering indicator, and every other row shows the start icon.
            if(position == mPlayingIndex && isPlaying(position))
            {
                viewholder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_stop);
                int progress = PlayerHelper.getInstance(null).getPlayProgress();
                viewholder.mPlayCtrl.showPlayProgress(progress);
            } else
            if(position == mPlayingIndex && isBuffering(position))
                viewholder.mPlayCtrl.showBuffering();
            else
                viewholder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
            viewholder.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);
            // Non-expanded rows are collapsed and their panel handlers cleared, so only the
            // expanded row can fire panel callbacks.
            if(position == mOpeningItem)
            {
                showBLILayout(viewholder, ringresitem, position);
            } else
            {
                hideBILLayout(viewholder, position);
                clearDownloadListener(viewholder);
            }
            // A missing DIY count or "0" shows the plain tip; otherwise the count is formatted
            // into the count string.
            if(!StringUtils.isEmpty(ringresitem.mDiyRingCount) && !"0".equals(ringresitem.mDiyRingCount))
                viewholder.mSetColorRingLayout.setText(String.format(mSetColorRingCountString, new Object[] {
                    NumberFormatter.formatCount(ringresitem.mDiyRingCount)
                }));
            else
                viewholder.mSetColorRingLayout.setText(mSetColorRingTip);
            viewholder.mSingerTV.setText(formatSinger(ringresitem.mSinger, ringresitem.mRingResDesc));
            viewholder.mEnjoyCount.setText(NumberFormatter.formatCount(ringresitem.getLikeCount()));
            Drawable drawable;
            // The like state sets both the small like image and the top drawable of the store
            // button so the two stay consistent.
            if(ringresitem.isLike())
            {
                viewholder.mEnjoyImage.setImageResource(R.drawable.like_true);
                drawable = mContext.getResources().getDrawable(R.drawable.btn_setwork_store_true);
            } else
            {
                viewholder.mEnjoyImage.setImageResource(R.drawable.like_false);
                drawable = mContext.getResources().getDrawable(R.drawable.btn_setwork_store_false);
            }
            viewholder.mStoreLayout.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        return view;
    }

    /**
     * Redraws only when the state actually changes, so repeated calls with the same state cost
     * nothing.
     */
    public void setDownloadState(int state)
    {
        if(mDownloadState != state)
        {
            mDownloadState = state;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the old expanded row so it collapses with an animation. For example, with row 3 open,
     * setOpenIndex(5) collapses 3 and expands 5, and setOpenIndex(-1) closes all rows.
     */
    public void setOpenIndex(int index)
    {
        mHasOpenIndex = mOpeningItem;
        mOpeningItem = index;
        notifyDataSetChanged();
    }

    public void setPlayItem(PlayableItem playableitem)
    {
        mPlayItem = playableitem;
    }

    /**
     * When the playing row differs from the expanded one, the panel moves to the playing row and
     * the download state is reset to 0 (the menu) without the redraw check used by
     * setDownloadState.
     */
    public void setPlayingIndex(int index)
    {
        mPlayingIndex = index;
        if(mOpeningItem != mPlayingIndex)
        {
            mHasOpenIndex = mOpeningItem;
            mOpeningItem = index;
            mDownloadState = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the playing index and leaves the expanded row and download state unchanged.
     */
    public void setStopPlayIndex(int index)
    {
        mPlayingIndex = index;
        notifyDataSetChanged();
    }

    /**
     * With a ListView, only the expanded row's progress views are updated in place, avoiding a
     * full rebind on every tick. If that row is off screen, the stored sizes are used the next
     * time showDownloadingLayout binds it. Without a ListView the whole list is redrawn.
     */
    public void updateDownloadProgress(int curSize, int totalSize)
    {
        mCurSize = curSize;
        mTotalSize = totalSize;
        if(mListView == null)
        {
            notifyDataSetChanged();
        } else
        if(mOpeningItem >= 0)
        {
            View view = AdapterViewHelper.getVisibleItemView(mOpeningItem, mListView);
            if(view != null)
            {
                ViewHolder viewholder = (ViewHolder)view.getTag();
                if(viewholder != null)
                {
                    viewholder.mDownloadProgressTV.setText(DownloadProgressFormatter.formatProgress(mCurSize, mTotalSize));
                    viewholder.mDownloadProgressBar.setMax(totalSize);
                    viewholder.mDownloadProgressBar.setProgress(curSize);
                }
            }
        }
    }

    /**
     * Plain holder of one row's child views, filled once by initViewHolder.
     */
    static final class ViewHolder
    {

        public View mBLILayout;
        public View mBLIMenuLayout;
        public ImageView mDownloadCtlIV;
        public View mDownloadLayout;
        public ProgressBar mDownloadProgressBar;
        public View mDownloadProgressLayout;
        public TextView mDownloadProgressTV;
        public View mDownloadRingLayout;
        public View mEnjoyContainer;
        public TextView mEnjoyCount;
        public ImageView mEnjoyImage;
        public TextView mIndexView;
        public PlayButton mPlayCtrl;
        public TextView mSetColorRingLayout;
        public View mSetLocalRingLayout;
        public TextView mSingerTV;
        public TextView mStoreLayout;
        public MultiLineTextView mTitle;
        public View mTitleLayout;

        ViewHolder()
        {
        }
    }

    /**
     * Position and item can be changed so one listener instance per view can be reused across
     * rebinds through setInfo.
     */
    abstract static class BaseListener
        implements View.OnClickListener
    {

        protected int mPostion;
        protected QueryRingResListResult.RingResItem mResItem;
        final SearchRingListAdapter mAdapter;

        public BaseListener(SearchRingListAdapter adapter, int position, QueryRingResListResult.RingResItem ringresitem)
        {
            mAdapter = adapter;
            mPostion = position;
            mResItem = ringresitem;
        }

        public void setInfo(int position, QueryRingResListResult.RingResItem ringresitem)
        {
            mPostion = position;
            mResItem = ringresitem;
        }
    }

    /**
     * Forwards a play-button tap with the currently bound position and item.
     */
    static class OnClickPlayListener extends BaseListener
    {

        public OnClickPlayListener(SearchRingListAdapter adapter, int position, QueryRingResListResult.RingResItem ringresitem)
        {
            super(adapter, position, ringresitem);
        }

        public void onClick(View view)
        {
            if(mAdapter.mListener != null)
                mAdapter.mListener.onClickPlay(mPostion, mResItem);
        }
    }

    /**
     * Forwards a tap to onClickDetail with the bound position and item when a caller listener
     * exists.
     */
    static class OnClickCommentListener extends BaseListener
    {

        public OnClickCommentListener(SearchRingListAdapter adapter, int position, QueryRingResListResult.RingResItem ringresitem)
        {
            super(adapter, position, ringresitem);
        }

        public void onClick(View view)
        {
            if(mAdapter.mListener != null)
                mAdapter.mListener.onClickDetail(mPostion, mResItem);
        }
    }

    /**
     * Forwards a tap to onClickLike; used by both the like container and the store button.
     */
    static class OnClickStoreListener extends BaseListener
    {

        public OnClickStoreListener(SearchRingListAdapter adapter, int position, QueryRingResListResult.RingResItem ringresitem)
        {
            super(adapter, position, ringresitem);
        }

        public void onClick(View view)
        {
            if(mAdapter.mListener != null)
                mAdapter.mListener.onClickLike(mPostion, mResItem);
        }
    }

    /**
     * Handles a row tap. When no row is expanded, the player is stopped, or a different row is
     * tapped, it opens the row and starts playback; tapping the already-expanded row while the
     * player is not stopped only calls onClickOpen. Negative positions are ignored.
     */
    static class OnClickRingItemListener extends BaseListener
    {

        public OnClickRingItemListener(SearchRingListAdapter adapter, int position, QueryRingResListResult.RingResItem ringresitem)
        {
            super(adapter, position, ringresitem);
        }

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

    /**
     * Callbacks receive the adapter position and the item bound when the tap happened.
     */
    public interface OnSearchRingClickListener
    {

        public abstract void onClickDetail(int position, QueryRingResListResult.RingResItem ringresitem);

        /**
         * onlyDownload is true from the download-ring entry and false from the set-local-ring entry.
         */
        public abstract void onClickDownload(int position, QueryRingResListResult.RingResItem ringresitem, boolean onlyDownload);

        public abstract void onClickDownloadCtrl(int position, QueryRingResListResult.RingResItem ringresitem);

        public abstract void onClickLike(int position, QueryRingResListResult.RingResItem ringresitem);

        public abstract void onClickOpen(int position, QueryRingResListResult.RingResItem ringresitem);

        public abstract void onClickPlay(int position, QueryRingResListResult.RingResItem ringresitem);

        public abstract void onClickRingItem(int position, QueryRingResListResult.RingResItem ringresitem);

        public abstract void onClickSetColorRing(int position, QueryRingResListResult.RingResItem ringresitem);

        public abstract void onClickShare(int position, QueryRingResListResult.RingResItem ringresitem);
    }
}
