/*
 * A pull-to-refresh ListView with the same header states, drag handling and refresh callback as
 * DropDownToRefreshListView, plus a load-more footer row. setPullEnabled(true) runs initHeader,
 * which builds the header and, the first time only, a hidden footer added through
 * super.addFooterView, since this class's addFooterView ignores outside footers. If no client
 * scroll listener is set, initHeader installs a FooterScrollListener as the forwarded one.
 * execute, the ExecuteCallback entry point, shows the footer while the GetMoreListener reports
 * more data and hides it otherwise.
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
import android.widget.TextView;

import com.iflytek.colorringshow.R;

public class DropDownToRefreshListView2 extends ListView implements
        AbsListView.OnScrollListener, ExecuteCallback {

    /**
     * Forwarded client listener. It can be the FooterScrollListener installed by initHeader or one
     * the client sets later, which replaces it.
     */
    private OnScrollListener scrollListener;

    /**
     * Y where the current touch went down; updatePullOffset measures the stretch from here.
     */
    private float touchDownY;
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;
    /**
     * Keeps later fling callbacks hiding the header once a fling has reached the top. It is
     * cleared on idle and on every touch event.
     */
    private boolean flingHidesHeader;
    /**
     * Only updated while pull is enabled; onScroll uses it to tell a drag from a fling.
     */
    private int scrollState;
    private OnRefreshListener refreshListener;

    private View headerView;
    private TextView headerText;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView lastUpdatedText;
    /**
     * Measured once per initHeader, and used as the threshold between the drop and release states.
     */
    private int headerHeight;
    /**
     * Top padding from the layout, restored by resetHeaderPadding.
     */
    private int headerPaddingTop;
    private Context context;

    // footer
    private View footerView;

    /**
     * Asked by execute whether more data remains. When it is null, execute leaves the footer as it
     * is.
     */
    private GetMoreListener getMoreListener;

    /**
     * Null until initHeader; afterwards one of the four header states, each entered only through
     * its own method.
     */
    RefreshStatusEnum refreshStatus;

    private boolean pullEnabled;
    private boolean refreshing;
    /**
     * 2 picks the sync labels, any other value the refresh labels.
     */
    private int pullType;

    /**
     * Runs from setPullEnabled(true) whenever headerView is null, so every enable after a disable
     * builds a new header, while the footer is built only once.
     */
    private void initHeader(Context context) {
        // No divider is drawn above the footer row.
        setFooterDividersEnabled(false);
        this.context = context;

        // Both rotations take 250 ms about the arrow's centre, and setFillAfter holds the end
        // angle, so the arrow stays flipped between the release and drop states.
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

        // Inflated with the list as parent for layout params but not attached; addHeaderView
        // attaches it as position 0.
        headerView = ((LayoutInflater) context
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
        headerView.setOnClickListener(new HeaderClickListener2(this));

        String label = context.getString(R.string.pull_to_refresh_tap_label);
        if (pullType == 2) {
            label = context.getString(R.string.pull_to_sync_tap_label);
        }
        headerText.setText(label);

        // Position 0 is what scrollPastHeader hides and what onScroll and onTouchEvent test for.
        addHeaderView(headerView);

        super.setOnScrollListener(this);

        // Measured by hand before layout so that headerHeight is already valid for the first drag.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerPaddingTop = headerView.getPaddingTop();
        refreshStatus = RefreshStatusEnum.CLICK_TO_REFRESH;

        // footer view, kept when pull is disabled, so it is added once
        if (footerView == null) {
            // Inflated without a parent. INVISIBLE rather than GONE keeps the row's height, so the
            // end of the list does not jump when showFooter reveals it.
            footerView = LayoutInflater.from(getContext()).inflate(
                    R.layout.getmore_progressbar, null);
            // The super call is needed, because this class's addFooterView does nothing.
            super.addFooterView(footerView);
            footerView.setVisibility(View.INVISIBLE);
        }
        // This goes through the override, so FooterScrollListener becomes the forwarded client
        // listener unless the client has set one. A later client setOnScrollListener call
        // replaces it.
        if (scrollListener == null) {
            setOnScrollListener(new FooterScrollListener(this));
        }
    }

    /**
     * Only in RELEASE_TO_REFRESH, it sets the header's top padding to a third of how far the
     * historical Y lies below touchDownY plus the header height. Each historical sample overwrites
     * the padding, so the last one counts, and an event without history leaves it alone. Example:
     * touchDownY 50, last historical Y 320 and headerHeight 80 give (320 - 50 - 80) / 3 = 63 px
     * after the int cast.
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
     * Measures a view that has not been laid out. A positive fixed height is used EXACTLY; any
     * other height is UNSPECIFIED, so the view takes its content height. Missing layout params
     * default to match-parent by wrap-content.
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
     * Back to idle: padding reset, arrow drawable restored after startRefreshing cleared it, arrow
     * and spinner hidden, and the tap label shown.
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
     * The down rotation runs only when leaving RELEASE_TO_REFRESH; coming from idle, the arrow is
     * already unrotated.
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
            // The scrollbar is hidden during the pull only when the vertical fading edge is on;
            // ACTION_UP restores it.
            if (isVerticalFadingEdgeEnabled()) {
                setVerticalScrollBarEnabled(false);
            }

            refreshStatus = RefreshStatusEnum.DROP_DOWN_TO_REFRESH;
        }
    }

    /**
     * Entered when the header is fully visible. ACTION_UP in this state calls triggerRefresh, and
     * only this state lets updatePullOffset stretch the header.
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
     * The label does not depend on pullType. The scroll and touch handlers never leave REFRESHING;
     * onRefreshComplete does.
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

    // footer part

    public void showFooter() {
        // Does nothing before initHeader has created the footer.
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addFooterView(View v) {
        // The footer is managed internally; footers added from outside are ignored.
    }

    /**
     * INVISIBLE keeps the footer's space in the list, as when it was first added.
     */
    public void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the refreshing state without calling the listener.
     */
    public void refresh() {
        startRefreshing();
    }

    /**
     * The client calls this when its refresh ends; the list's own handlers never leave REFRESHING.
     */
    public void onRefreshComplete() {
        refreshing = false;
        setClickToRefreshState();
    }

    /**
     * Needs both a listener and pull enabled. The state changes before onRefresh, so a synchronous
     * onRefreshComplete inside the listener ends in the idle state.
     */
    public void triggerRefresh() {
        if (refreshListener != null && pullEnabled) {
            refresh();
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Selecting position 1 hides header row 0. The wrapped adapter's count includes header and
     * footer. Without a header nothing moves.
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
     * The result flag is not read; only hasMore decides whether the footer shows. Without a
     * GetMoreListener, nothing changes.
     */
    @Override
    public void execute(boolean result) {
        if (getMoreListener != null) {
            if (!getMoreListener.hasMore()) {
                hideFooter();
            } else {
                showFooter();
            }
        }
    }

    /**
     * While dragging with the header as the first row, geometry picks the state. With headerHeight
     * 80, a bottom of 70 and a top of -10 give DROP_DOWN, while a top of 0 or a bottom of 90 or
     * more gives RELEASE. Dragging with the header off screen goes idle. When a fling reaches the
     * top, the list selects row 1 and keeps doing so on later fling callbacks.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Client onScroll is forwarded always.
        if (pullEnabled) {
            // Dragging: update the header state from its position
            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    && refreshStatus != RefreshStatusEnum.REFRESHING) {
                if (firstVisibleItem == 0) {
                    // Shown on every drag callback at the top, whether or not the state changes.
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
                // flingHidesHeader keeps later fling callbacks hiding the header until idle or the
                // next touch.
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
        // The client listener gets the new state before the list stores it.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        if (pullEnabled) {
            // Not recorded while pull is disabled, so the value can be stale when pull is enabled
            // again.
            this.scrollState = scrollState;
            if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                flingHidesHeader = false;
            }
        }
    }

    /**
     * Pull logic only watches the gesture; every event still goes on to ListView.onTouchEvent for
     * normal scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullEnabled) {
            return super.onTouchEvent(event);
        }
        // Any touch ends the fling-driven hiding of the header.
        flingHidesHeader = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updatePullOffset(event);
                break;
            case MotionEvent.ACTION_UP:
                // Restores the scrollbar that setDropDownState may have hidden.
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                // A release acts only while the header row is first visible and no refresh is
                // running.
                if (getFirstVisiblePosition() == 0
                        && refreshStatus != RefreshStatusEnum.REFRESHING) {
                    switch (refreshStatus) {
                        // Already idle, so setClickToRefreshState returns at once.
                        case CLICK_TO_REFRESH:
                            setClickToRefreshState();
                            break;
                        case RELEASE_TO_REFRESH:
                            triggerRefresh();
                            break;
                        // Released too early: the list goes idle and scrolls the header back out.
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
     * Selects row 1 after each adapter change, so the header starts hidden whenever one exists and
     * the adapter has rows.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        scrollPastHeader();
    }

    public void setGetMoreListener(GetMoreListener getMoreListener) {
        this.getMoreListener = getMoreListener;
    }

    /**
     * Null hides the last-updated line, and other text shows it; the header must have been built
     * by setPullEnabled(true).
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
     * Disabling removes the header; enabling rebuilds the header and the listener registration.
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
     * 2 means sync labels, anything else means refresh labels. Before initHeader has run, only
     * pullType is kept, and initHeader takes the labels from it.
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
     * The list registers itself for scroll events at once, but the header, the footer and pull
     * handling wait for setPullEnabled(true).
     */
    public DropDownToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }
}
