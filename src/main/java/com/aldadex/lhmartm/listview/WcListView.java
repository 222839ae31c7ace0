/*
 * ListView subclass that adds pull-down refresh on a header and pull-up refresh on a footer, each
 * supplied as a WcListener. While a finger drags, onTouchEvent stretches the header's top padding
 * or the footer's bottom padding, and on release it decides whether to start a refresh. onScroll
 * asks the header or footer to update its label, and onScrollStateChanged can start a footer
 * refresh when a fling settles. One mRefreshState, shared with both views through its getter and
 * setter, moves from TAP_TO_REFRESH through PULL or RELEASE to REFRESHING. The client receives
 * onRefresh(0) or onRefresh(1) and must call onRefreshComplete or onRefreshaddComplete to return
 * to idle.
 */
package com.aldadex.lhmartm.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class WcListView extends ListView implements AbsListView.OnScrollListener{
    private static final String TAG = "PullToRefreshListView";
    /**
     * The client's scroll listener. The list registers itself with ListView, and onScroll and
     * onScrollStateChanged forward each event here.
     */
    private OnScrollListener mOnScrollListener;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    private WcOnRefreshListener mOnRefreshListener;

    // Set when a fling reaches the top, keeps the selection below the header
    private boolean mBounceHack;

    // *** SCROLLING FIELDS ***
    // Y position of the last ACTION_DOWN
    private int mLastMotionY;

    // *** SCROLL STATES ***
    private int mCurrentScrollState;



    // *** STATES OF PULL-TO-REFRESH ***
    public static final int TAP_TO_REFRESH = 1;
    public static final int PULL_TO_REFRESH = 2;
    public static final int RELEASE_TO_REFRESH = 3;
    public static final int REFRESHING = 4;
    /**
     * Starts as TAP_TO_REFRESH in init and returns there after every completed or aborted refresh.
     */
    private int mRefreshState;
    // Number of visible items, updated in onScroll
    private int visibcount;

    /**
     * Measured height of the refresh view added last, since addHeaderView and addFooterView both
     * assign it; all drag thresholds and padding maths use it.
     */
    private int mRefreshViewHeight;

    private RelativeLayout mRefreshView;
    private RelativeLayout mRefreshfootView;

    private BaseAdapter baseAdapter;

    private WcListener wcheader;
    private WcListener wcfooter;

    private boolean isaddwcheader = false;
    private boolean iswcfooter = false;
    /**
     * Original bottom padding of the footer, read by WcFooterView to undo the drag stretch.
     */
    private int footerbottom;
    public WcListView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    public WcListView(Context context){
        super(context);
        init(context);
    }
    /**
     * Both flips last 250 ms and fill after, so the arrow stays rotated until the header clears
     * the animation.
     */
    private void init(Context context){
        // Load all of the animations we need in code rather than through XML
        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);
        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);
        mRefreshState = TAP_TO_REFRESH;
        // Calls the superclass directly because the overridden setOnScrollListener only stores the
        // client's listener.
        super.setOnScrollListener(this);
    }

    @Override
    public boolean removeFooterView(View v) {
        // Clearing the footer fields stops the touch and scroll handlers from calling a detached
        // footer.
        wcfooter = null;
        iswcfooter = false;
        return super.removeFooterView(v);
    }

    @Override
    public boolean removeHeaderView(View v) {
        // Only the flag is cleared; wcheader is kept, and onRefreshComplete still calls it.
        isaddwcheader = false;
        return super.removeHeaderView(v);
    }

    public int getFooterbottom() {
        return footerbottom;
    }

    public int getmRefreshState() {
        return mRefreshState;
    }

    public void setmRefreshState(int mRefreshState) {
        this.mRefreshState = mRefreshState;
    }
    public int getmRefreshViewHeight() {
        return mRefreshViewHeight;
    }

    public RotateAnimation getmFlipAnimation() {
        return mFlipAnimation;
    }

    public RotateAnimation getmReverseFlipAnimation() {
        return mReverseFlipAnimation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isaddwcheader) {
            // Position 0 is the header row when one was added, so selecting 1 starts with the
            // header scrolled out of view.
            setSelection(1);
        }else {
            setSelection(0);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (isaddwcheader) {
            setSelection(1);
        }else {
            setSelection(0);
        }
        // Callers must pass a BaseAdapter; the cast runs after the adapter has already been handed
        // to ListView.
        baseAdapter = (BaseAdapter) adapter;
    }

    public BaseAdapter getBaseAdapter() {
        return baseAdapter;
    }

    public void setBaseAdapter(BaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;

    }

    public void addHeaderView(WcListener headerview){
        isaddwcheader = true;
        wcheader = headerview;
        mRefreshView = wcheader.getView();
        addHeaderView(mRefreshView);
        // Tapping the header starts a refresh unless one is already running.
        mRefreshView.setOnClickListener(new OnClickRefreshListener());
        // The header has not been laid out yet, so it is measured by hand to learn its height for
        // the thresholds.
        measureView(mRefreshView);
        measureView(mRefreshView);
        mRefreshViewHeight = mRefreshView.getMeasuredHeight();
    }
    public void addFooterView(WcListener footerview){
        wcfooter = footerview;
        iswcfooter = true;
        mRefreshfootView = wcfooter.getView();
        addFooterView(mRefreshfootView);
        measureView(mRefreshfootView);
        mRefreshViewHeight = mRefreshfootView.getMeasuredHeight();
        // Read before any drag changes the padding, so resetFootPadding restores the true original
        // value.
        footerbottom = mRefreshfootView.getPaddingBottom();
    }
    @Override
    public void setOnScrollListener(OnScrollListener l)
    {
        // Stores the listener instead of replacing the list's own, so refresh tracking keeps
        // working.
        mOnScrollListener = l;
    }
    public void setOnRefreshListener(WcOnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    private class OnClickRefreshListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Index 0 tells the client that the header, not the footer, asked for the refresh.
            if (mRefreshState != REFRESHING) {
                wcheader.prepareForRefresh();
                onRefresh(0);
            }
        }

    }

    @Override
    public boolean onTouchEvent( MotionEvent event) {

        final int y = (int) event.getY();
        // Any touch event clears the flag, so the fling correction in onScroll only continues
        // after the finger has lifted.
        mBounceHack = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;

            case MotionEvent.ACTION_UP:
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                // Header release handling applies only when row 0 is visible, no refresh is
                // running and a header exists; otherwise the footer is checked.
                if (getFirstVisiblePosition() == 0 && mRefreshState != REFRESHING&&isaddwcheader) {
                    // With a refresh height of 60, a release with the header bottom at 70 in the
                    // RELEASE_TO_REFRESH state starts a refresh; anything short of that is treated
                    // as an abort.
                    if (((mRefreshView.getBottom() >= mRefreshViewHeight
                            || mRefreshView.getTop() >= 0)
                            && mRefreshState == RELEASE_TO_REFRESH)) {
                        // Initiate the onRefresh
                        mRefreshState = REFRESHING;
                        // The header shows its spinner before the client is told through
                        // onRefresh(0).
                        wcheader.prepareForRefresh();
                        onRefresh(0);
                    } else if (mRefreshView.getBottom() < mRefreshViewHeight
                            || mRefreshView.getTop() <= 0) {
                        // Abort refresh and scroll down below the refresh view
                        wcheader.resert(mRefreshState);
                        // Back to idle, then selecting row 1 scrolls the header out of sight
                        // again.
                        if (mRefreshState != TAP_TO_REFRESH) {
                            mRefreshState = TAP_TO_REFRESH;
                        }
                        setSelection(1);

                    }
                }else{
                    // The last row is in view when the first visible position plus the visible
                    // count equals the item count, for example 12 + 8 == 20.
                    if (iswcfooter&&getFirstVisiblePosition() + visibcount == getCount()&& mRefreshState != REFRESHING){
                        // The footer's top must be at least one refresh height above the list's
                        // bottom edge, and the state must already be RELEASE_TO_REFRESH.
                        if ((getBottom() - mRefreshfootView.getTop())>=mRefreshViewHeight&&mRefreshState==RELEASE_TO_REFRESH){
                            mRefreshState = REFRESHING;
                            wcfooter.prepareForRefresh();
                            onRefresh(1);

                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging stretches the header at the top of the list and the footer at its end;
                // in between, padding is left alone.
                if (getFirstVisiblePosition() == 0&&isaddwcheader) {
                    applyHeaderPadding(event);
                }else{
                    if (getFirstVisiblePosition() + visibcount == getCount()){
                        applyFootPadding(event);
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private void applyHeaderPadding(MotionEvent ev) {
        // Walks the batched move samples in the event's history; padding only grows once the
        // header is in RELEASE_TO_REFRESH.
        int pointerCount = ev.getHistorySize();

        for (int p = 0; p < pointerCount; p++) {
            if (mRefreshState == RELEASE_TO_REFRESH) {
                if (isVerticalFadingEdgeEnabled()) {
                    setVerticalScrollBarEnabled(false);
                }

                int historicalY = (int) ev.getHistoricalY(p);

                // Calculate the padding to apply, damped by a factor of 1.7
                int topPadding = (int) (((historicalY - mLastMotionY)
                        - mRefreshViewHeight) / 1.7);

                mRefreshView.setPadding(
                        mRefreshView.getPaddingLeft(),
                        topPadding,
                        mRefreshView.getPaddingRight(),
                        mRefreshView.getPaddingBottom());
            }
        }
    }
    private void applyFootPadding(MotionEvent ev){
        int pointerCount = ev.getHistorySize();
        for (int p = 0 ; p<pointerCount;p++){
            // The footer also stretches in PULL_TO_REFRESH, as long as the finger is still
            // scrolling the list.
            if (mRefreshState == RELEASE_TO_REFRESH||(mRefreshState == PULL_TO_REFRESH&&mCurrentScrollState==this.SCROLL_STATE_TOUCH_SCROLL)) {
                if (isVerticalFadingEdgeEnabled()) {
                    setVerticalScrollBarEnabled(false);
                }

                int historicalY = (int) ev.getHistoricalY(p);

                // Calculate the padding to apply, damped by a factor of 1.7
                int topPadding = (int) ((mLastMotionY-historicalY -mRefreshViewHeight) / 1.7);

                mRefreshfootView.setPadding(
                        mRefreshfootView.getPaddingLeft(),
                        mRefreshfootView.getPaddingTop(),
                        mRefreshfootView.getPaddingRight(),
                        topPadding);
            }
        }
    }

    /**
     * Measure the view in the ListView.
     * @param child the view to measure
     */
    private void measureView(View child) {
        // 得到视图的布局参数
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // A view not yet attached has no layout parameters, so full width and wrap-content height
        // are assumed.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; match-parent or wrap-content is left
        // unspecified so the view reports its content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    @Override
    public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount)
    {

        // Cached for onTouchEvent and onScrollStateChanged, which need the visible count to tell
        // whether the last row is showing.
        visibcount = visibleItemCount;
        // While the finger is scrolling, the header or footer updates its label. In the middle of
        // the list, a header still in PULL or RELEASE is reset to idle.
        if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL&&mRefreshState != REFRESHING){
            if (isaddwcheader&&firstVisibleItem==0){
                wcheader.displayrefresh(mCurrentScrollState);
            }else if (visibcount + firstVisibleItem == getCount()&&iswcfooter){
                wcfooter.displayrefresh(mCurrentScrollState);

            }else{
                if (isaddwcheader){
                    wcheader.resert(mRefreshState);

                    if (mRefreshState != TAP_TO_REFRESH) {
                        mRefreshState = TAP_TO_REFRESH;
                    }
                }
            }
        }else if (mCurrentScrollState == SCROLL_STATE_FLING && firstVisibleItem==0 &&mRefreshState != REFRESHING&&isaddwcheader){
            setSelection(1);
            mBounceHack = true;
        }else if (mBounceHack&&mCurrentScrollState == SCROLL_STATE_FLING&&isaddwcheader){
            setSelection(1);
        }else{
            // A fling that reaches the end lets the footer switch its label; an exception from the
            // footer here is swallowed.
            if (visibcount + firstVisibleItem == getCount()&&iswcfooter&&mCurrentScrollState == SCROLL_STATE_FLING&& mRefreshState != REFRESHING){
                try {
                    wcfooter.displayrefresh(mCurrentScrollState);
                }catch (Exception e){
                }

            }
        }
        if (mOnScrollListener != null)
        {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
    @Override
    public void onScrollStateChanged( AbsListView view,int scrollState)
    {
        mCurrentScrollState = scrollState;
        // When a fling or drag settles at the end with the footer in RELEASE_TO_REFRESH, a footer
        // refresh starts just as on finger release.
        if(mCurrentScrollState==this.SCROLL_STATE_IDLE){
            mBounceHack = false;
            if (iswcfooter&&getFirstVisiblePosition() + visibcount == getCount()&& mRefreshState != REFRESHING){
                if ((getBottom() - mRefreshfootView.getTop())>=mRefreshViewHeight&&mRefreshState==RELEASE_TO_REFRESH){
                    mRefreshState = REFRESHING;
                    wcfooter.prepareForRefresh();
                    onRefresh(1);

                }

            }
        }
        if (mOnScrollListener != null)
        {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    /**
     * Manually re-fresh the list.
     *
     * @param integer 0 for the header, 1 for the footer
     */
    public void onRefresh(int integer) {
        Log.d(TAG, "onRefresh");
        if (mOnRefreshListener != null) {
            // The list itself is passed as the view, so the client can call onRefreshComplete or
            // onRefreshaddComplete on it.
            mOnRefreshListener.onRefresh(integer,this);
        }
    }
    public void onRefreshComplete(CharSequence lastRefresh) {
        onRefreshComplete();
    }
    /**
     * Called by the client when a header refresh ends; the list only jumps back to row 1 if the
     * header is still at the top.
     */
    public void onRefreshComplete() {
        wcheader.resert(mRefreshState);
        if (mRefreshState!=TAP_TO_REFRESH){
            mRefreshState = TAP_TO_REFRESH;
        }
        if (getFirstVisiblePosition()==0){
            invalidateViews();
            setSelection(1);
        }
    }
    /**
     * Called by the client when a footer refresh ends; the footer's padding is restored and its
     * label switched to the finished text.
     */
    public void onRefreshaddComplete() {
        wcfooter.resert(mRefreshState);
        if (mRefreshState!=TAP_TO_REFRESH){
            mRefreshState = TAP_TO_REFRESH;
        }
        wcfooter.overfresh();
    }
    /**
     * index is 0 for a header refresh and 1 for a footer refresh.
     */
    public interface WcOnRefreshListener {
        public void onRefresh(int index,View view);
    }

    public void setIswcfooter(boolean iswcfooter) {
        this.iswcfooter = iswcfooter;
    }

    public WcListener getFooterView() {
        return wcfooter;
    }

    /**
     * Returns the shared state to idle without touching either view's padding or label.
     */
    public void initstatement() {
        if (mRefreshState!=TAP_TO_REFRESH){
            mRefreshState = TAP_TO_REFRESH;
        }
    }

    /**
     * Assumes the footer is a WcFooterView because of the cast. The overridden removeFooterView
     * already clears the footer fields, and the state is reset to idle as well.
     */
    public void removeFootView() {
        if (wcfooter!=null){
            WcFooterView wc = (WcFooterView) wcfooter;
            this.removeFooterView(wc.getView());
            mRefreshState = TAP_TO_REFRESH;
            iswcfooter = false;
            wcfooter = null;
        }
    }
}
