/*
 * A ListView whose first row is a pull-down header that moves through a small set of states. The
 * states are: the tap label, the pull label with a down arrow, the release label with the arrow
 * flipped up, and a spinner while refreshing. The constructor registers the list as its own scroll
 * listener, but the header only exists once setPullEnabled(true) has run initHeader. While the
 * user drags, onScroll picks the state from where the header sits, onTouchEvent stretches the
 * header on moves and acts on the state at release, and triggerRefresh calls the
 * OnRefreshListener. The client ends each refresh with onRefreshComplete. A client scroll listener
 * is stored and forwarded, not registered with ListView.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.colorringshow.R;

public class DropDownToRefreshListView extends ListView implements
        AbsListView.OnScrollListener {

    /**
     * Client listener set through setOnScrollListener. It gets onScroll after the list's own
     * handling, and onScrollStateChanged before the list records the new state.
     */
    private OnScrollListener scrollListener;

    /**
     * Y of the last ACTION_DOWN. updatePullOffset measures the header stretch from this point.
     */
    private float touchDownY;
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;
    /**
     * Set when a fling reaches the top, so that later fling callbacks keep selecting row 1. It is
     * cleared when scrolling goes idle and on every touch event.
     */
    private boolean flingHidesHeader;
    /**
     * Last scroll state from onScrollStateChanged, only tracked while pull is enabled. onScroll
     * reads it to tell dragging from flinging.
     */
    private int scrollState;
    private OnRefreshListener refreshListener;

    private RelativeLayout headerView;
    private TextView headerText;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView lastUpdatedText;
    /**
     * Measured once in initHeader. onScroll's drop-or-release test and the stretch in
     * updatePullOffset both use it.
     */
    private int headerHeight;
    /**
     * The layout's own top padding. resetHeaderPadding restores it after updatePullOffset has
     * stretched the header.
     */
    private int headerPaddingTop;
    private Context context;

    /**
     * Null until initHeader sets CLICK_TO_REFRESH. Each set*State method and startRefreshing
     * returns early if the list is already in its state, so repeated calls are cheap and replay no
     * animation.
     */
    RefreshStatusEnum refreshStatus;

    private boolean pullEnabled;
    /**
     * True from startRefreshing until onRefreshComplete, matching the span in which refreshStatus
     * is REFRESHING.
     */
    private boolean refreshing;
    /**
     * 2 selects the sync labels; any other value, including the default 0, selects the refresh
     * labels.
     */
    private int pullType;

    /**
     * Called only from setPullEnabled(true) when headerView is null, so a header is built again
     * after each disable and enable. The first label depends on pullType at this moment.
     */
    private void initHeader(Context context) {
        this.context = context;

        // Both arrows rotate about their own centre over 250 ms. setFillAfter keeps the end angle,
        // so after the up rotation the arrow stays flipped until the down rotation or
        // clearAnimation.
        rotateUpAnimation = new RotateAnimation(0f, -180f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(180f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(250);
        rotateDownAnimation.setFillAfter(true);

        // The header is inflated with this list as its parent but not attached, so its layout
        // params suit the list while addHeaderView does the attaching.
        headerView = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.drop_down_to_refresh_list_header, this, false);
        headerText = (TextView) headerView
                .findViewById(R.id.drop_down_to_refresh_list_text);
        arrowImage = (ImageView) headerView
                .findViewById(R.id.drop_down_to_refresh_list_image);
        progressBar = (ProgressBar) headerView
                .findViewById(R.id.drop_down_to_refresh_list_progress);
        lastUpdatedText = (TextView) headerView
                .findViewById(R.id.drop_down_to_refresh_list_last_updated_text);

        arrowImage.setMinimumHeight(50);
        headerView.setOnClickListener(new SimpleOnClickListener(this));

        String label = context.getString(R.string.pull_to_refresh_tap_label);
        if (pullType == 2) {
            label = context.getString(R.string.pull_to_sync_tap_label);
        }
        headerText.setText(label);

        // The header becomes adapter position 0. scrollPastHeader and the firstVisibleItem == 0
        // checks in onScroll and onTouchEvent rely on this.
        addHeaderView(headerView);

        super.setOnScrollListener(this);

        // The header is measured by hand because it has not been laid out yet. Without this,
        // headerHeight would be 0 and the drop-or-release threshold in onScroll would be wrong.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerPaddingTop = headerView.getPaddingTop();
        refreshStatus = RefreshStatusEnum.CLICK_TO_REFRESH;
    }

    /**
     * Stretches the header only while the state is RELEASE_TO_REFRESH, setting its top padding to
     * a third of the drag beyond the header height. Each batched historical sample overwrites the
     * padding, so the last one wins; the event's current Y is not used, and an event with no
     * history changes nothing. Example: touchDownY 100, last historical Y 400 and headerHeight 60
     * give (400 - 100 - 60) / 3 = 80 px.
     */
    private void updatePullOffset(MotionEvent event) {
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize; ++i) {
            if (refreshStatus == RefreshStatusEnum.RELEASE_TO_REFRESH) {
                headerView.setPadding(
                        headerView.getPaddingLeft(),
                        (int) ((event.getHistoricalY(i) - touchDownY - headerHeight) / 3),
                        headerView.getPaddingRight(),
                        headerView.getPaddingBottom());
            }
        }
    }

    /**
     * Measures a view before any layout pass, using its layout params, or match-parent width by
     * wrap-content height when it has none. A positive fixed height is measured EXACTLY;
     * MATCH_PARENT, WRAP_CONTENT and zero are measured UNSPECIFIED, so the view takes the height
     * its content asks for.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int layoutHeight = layoutParams.height;
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0,
                layoutParams.width);
        int heightSpec;
        if (layoutHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(layoutHeight,
                    MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
    }

    /**
     * Idle state. It restores the top padding, puts back the arrow drawable that startRefreshing
     * cleared but keeps it hidden, and shows the tap label. It is reached by dragging away from
     * the top, by releasing in DROP_DOWN_TO_REFRESH, and from onRefreshComplete.
     */
    private void setClickToRefreshState() {
        if (refreshStatus != RefreshStatusEnum.CLICK_TO_REFRESH) {
            resetHeaderPadding();
            arrowImage.clearAnimation();
            arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            String label = context
                    .getString(R.string.pull_to_refresh_tap_label);
            if (pullType == 2) {
                label = context.getString(R.string.pull_to_sync_tap_label);
            }
            headerText.setText(label);
            refreshStatus = RefreshStatusEnum.CLICK_TO_REFRESH;
        }
    }

    /**
     * Header partly pulled in. The arrow is shown and the pull label set. The down rotation plays
     * only when coming from RELEASE_TO_REFRESH, the one other state onScroll can be in here, since
     * from the idle state the arrow was never flipped.
     */
    private void setDropDownState() {
        if (refreshStatus != RefreshStatusEnum.DROP_DOWN_TO_REFRESH) {
            arrowImage.setVisibility(View.VISIBLE);
            if (refreshStatus != RefreshStatusEnum.CLICK_TO_REFRESH) {
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateDownAnimation);
            }
            progressBar.setVisibility(View.GONE);
            String label = context
                    .getString(R.string.pull_to_refresh_pull_label);
            if (pullType == 2) {
                label = context.getString(R.string.pull_to_sync_pull_label);
            }
            headerText.setText(label);
            // The scrollbar is hidden during the pull only when a vertical fading edge is enabled;
            // ACTION_UP turns it back on.
            if (isVerticalFadingEdgeEnabled()) {
                setVerticalScrollBarEnabled(false);
            }

            refreshStatus = RefreshStatusEnum.DROP_DOWN_TO_REFRESH;
        }
    }

    /**
     * Header fully revealed. The arrow flips up and the release label shows. Releasing in this
     * state triggers a refresh, and updatePullOffset stretches the header only in this state.
     */
    private void setReleaseState() {
        if (refreshStatus != RefreshStatusEnum.RELEASE_TO_REFRESH) {
            arrowImage.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.startAnimation(rotateUpAnimation);
            progressBar.setVisibility(View.GONE);
            String label = context
                    .getString(R.string.pull_to_refresh_release_label);
            if (pullType == 2) {
                label = context.getString(R.string.pull_to_sync_release_label);
            }
            headerText.setText(label);

            refreshStatus = RefreshStatusEnum.RELEASE_TO_REFRESH;
        }
    }

    /**
     * The refreshing label is the same for every pullType. The onScroll and ACTION_UP handlers
     * never move the state out of REFRESHING; onRefreshComplete does.
     */
    private void startRefreshing() {
        if (refreshStatus != RefreshStatusEnum.REFRESHING) {
            refreshing = true;
            resetHeaderPadding();
            arrowImage.setVisibility(View.GONE);
            arrowImage.setImageDrawable(null);
            progressBar.setVisibility(View.VISIBLE);
            headerText.setText(R.string.pull_to_refresh_refreshing_label);

            refreshStatus = RefreshStatusEnum.REFRESHING;

            // Scroll to the top so the header is visible while refreshing
            setSelection(0);
        }
    }

    private void resetHeaderPadding() {
        headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop,
                headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    /**
     * Shows the refreshing header without calling the OnRefreshListener; triggerRefresh is the
     * path that also notifies.
     */
    public void refresh() {
        startRefreshing();
    }

    /**
     * The client must call this after each refresh, since no handler in the list leaves
     * REFRESHING. It returns the header to the tap state.
     */
    public void onRefreshComplete() {
        refreshing = false;
        setClickToRefreshState();
    }

    /**
     * Does nothing without a listener or while pull is disabled. The header switches to refreshing
     * before onRefresh runs, so a listener that calls onRefreshComplete synchronously still ends
     * in the idle state.
     */
    public void triggerRefresh() {
        if (refreshListener != null && pullEnabled) {
            refresh();
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Position 0 is the header, so selecting 1 hides it. With headers present, getAdapter returns
     * the wrapping adapter, and its count includes the header. Without a header nothing moves.
     */
    public void scrollPastHeader() {
        if (headerView != null && getAdapter() != null && getAdapter().getCount() > 0) {
            if (getFirstVisiblePosition() == 0) {
                setSelection(1);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * While dragging at the top, the header's position picks the state. With headerHeight 60, a
     * bottom of 40 and a top of -20 mean the header is only partly visible, giving DROP_DOWN. A
     * top of 0 means it is fully in, giving RELEASE, as does a bottom of 70 or more. Dragging with
     * the header scrolled off resets to idle. A fling reaching the top selects row 1 so the header
     * stays hidden, and later fling callbacks repeat this.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The client onScroll and onScrollStateChanged are forwarded always.
        if (pullEnabled) {
            // Dragging: update the header state from its position
            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    && refreshStatus != RefreshStatusEnum.REFRESHING) {
                if (firstVisibleItem == 0) {
                    // The arrow is made visible on every drag callback at the top, even when the
                    // state does not change.
                    arrowImage.setVisibility(View.VISIBLE);
                    if ((headerView.getBottom() < headerHeight + 10)
                            && headerView.getTop() < 0) {
                        if (headerView.getBottom() < headerHeight + 10) {
                            setDropDownState();
                        }
                    } else {
                        setReleaseState();
                    }
                } else {
                    setClickToRefreshState();
                }
                // Flinging to the top: keep the header scrolled out of view
            } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
                    && firstVisibleItem == 0
                    && refreshStatus != RefreshStatusEnum.REFRESHING) {
                // flingHidesHeader makes later fling callbacks keep hiding the header. It is
                // cleared on idle and on any touch.
                scrollPastHeader();
                flingHidesHeader = true;
            } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
                    && flingHidesHeader) {
                scrollPastHeader();
            }
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        if (pullEnabled) {
            // With pull disabled, scrollState keeps its last value, which only matters once pull
            // is enabled again.
            this.scrollState = scrollState;
            if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                flingHidesHeader = false;
            }
        }
    }

    /**
     * Every event still reaches ListView.onTouchEvent, so normal scrolling works; the pull logic
     * only observes the gesture. With pull disabled nothing else happens.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullEnabled) {
            return super.onTouchEvent(event);
        }
        // A new touch clears flingHidesHeader so a fling no longer forces the header out of view.
        flingHidesHeader = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updatePullOffset(event);
                break;
            case MotionEvent.ACTION_UP:
                // Undoes the scrollbar hiding done by setDropDownState.
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                // A release only acts while the header row is still the first visible item and no
                // refresh is running.
                if (getFirstVisiblePosition() == 0
                        && refreshStatus != RefreshStatusEnum.REFRESHING) {
                    switch (refreshStatus) {
                        // No change here, because setClickToRefreshState returns early when the
                        // list is already idle.
                        case CLICK_TO_REFRESH:
                            setClickToRefreshState();
                            break;
                        case RELEASE_TO_REFRESH:
                            triggerRefresh();
                            break;
                        // The user let go before the header was fully out, so the list goes idle
                        // and hides the header again.
                        case DROP_DOWN_TO_REFRESH:
                            setClickToRefreshState();
                            scrollPastHeader();
                            break;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each new adapter starts with the header scrolled out of view, provided a header exists and
     * the adapter has rows.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        scrollPastHeader();
    }

    /**
     * Null hides the last-updated line; any other text shows it. This needs the header views that
     * setPullEnabled(true) creates.
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastUpdatedText.setText(lastUpdated);
        } else {
            lastUpdatedText.setVisibility(View.GONE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list stays registered as its own scroll listener and forwards
        // events to the client listener stored here.
        this.scrollListener = l;
    }

    /**
     * Disabling removes the header and clears headerView, so scrollPastHeader stops moving the
     * list. Enabling again inflates a fresh header through initHeader. Passing the current value
     * does nothing.
     */
    public void setPullEnabled(boolean pullEnabled) {
        if (this.pullEnabled != pullEnabled) {
            this.pullEnabled = pullEnabled;
            if (!this.pullEnabled) {
                if (headerView != null) {
                    removeHeaderView(headerView);
                    headerView = null;
                }
            } else {
                if (headerView == null) {
                    initHeader(getContext());
                }
            }
        }
    }

    /**
     * 2 selects the sync labels; any other value selects the refresh labels. headerText exists
     * only after pull has been enabled once; before that initHeader takes the labels from
     * pullType. Only the tap label is set, whatever the current state.
     */
    public void setPullType(int pullType) {
        this.pullType = pullType;
        if (headerText == null) {
            return;
        }
        if (pullType == 2) {
            headerText.setText(R.string.pull_to_sync_tap_label);
        } else {
            headerText.setText(R.string.pull_to_refresh_tap_label);
        }
    }

    /**
     * pullEnabled starts false, so there is no header and no pull handling until
     * setPullEnabled(true).
     */
    public DropDownToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }
}
