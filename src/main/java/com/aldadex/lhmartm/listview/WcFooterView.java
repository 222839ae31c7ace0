/*
 * Supplies the pull-up footer for WcListView by inflating the refresh layout and reacting to the
 * list's calls. It changes the label, restores the bottom padding and writes the new refresh state
 * back through setmRefreshState. displayrefresh picks PULL_TO_REFRESH or RELEASE_TO_REFRESH from
 * how much of the footer is in view. prepareForRefresh marks the list REFRESHING, and overfresh
 * shows the finished text.
 */
package com.aldadex.lhmartm.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.R;

public class WcFooterView implements WcListener{
    private RelativeLayout viewfresh;
    private Context context;
    private TextView mRefreshViewText;
    private WcListView wcListView;
    /**
     * Inflated with the list as layout parent but not attached, so WcListView.addFooterView can
     * add it itself.
     */
    public WcFooterView(Context context,WcListView wcListView){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewfresh = (RelativeLayout)inflater.inflate(
                R.layout.wc_pull_to_fresh_head, wcListView, false);
        mRefreshViewText =
                (TextView)viewfresh.findViewById(R.id.pull_to_refresh_text);
        this.wcListView = wcListView;
    }

    public RelativeLayout getViewfresh() {
        return viewfresh;
    }
    @Override
    public void prepareForRefresh(){
        resetFootPadding();
        mRefreshViewText.setText("正在刷新");
        wcListView.setmRefreshState(WcListView.REFRESHING);
    }

    @Override
    public void resert(int mRefreshState) {
        if (mRefreshState!=WcListView.TAP_TO_REFRESH){
            resetFootPadding();
        }
    }

    @Override
    public void displayrefresh(int mRefreshState) {
        // The visible part of the footer is the list height minus the footer's top. For a list 800
        // high, a footer top at 730 and a refresh height of 100, 70 is visible, so during a fling
        // the state becomes PULL_TO_REFRESH.
        if (mRefreshState == AbsListView.OnScrollListener.SCROLL_STATE_FLING&&(wcListView.getBottom()-viewfresh.getTop()-wcListView.getTop()<=wcListView.getmRefreshViewHeight()&&wcListView.getMeasuredState()!=WcListView.PULL_TO_REFRESH)){
            wcListView.setmRefreshState(WcListView.PULL_TO_REFRESH);
            mRefreshViewText.setText("上拉刷新");
        }else if ((wcListView.getBottom()-viewfresh.getTop()-wcListView.getTop())>=wcListView.getmRefreshViewHeight()&&wcListView.getMeasuredState()!=WcListView.RELEASE_TO_REFRESH){
            mRefreshViewText.setText("松开刷新");
            wcListView.setmRefreshState(WcListView.RELEASE_TO_REFRESH);
        }else if ((wcListView.getBottom()-viewfresh.getTop()-wcListView.getTop())<wcListView.getmRefreshViewHeight()&&wcListView.getMeasuredState()!=WcListView.PULL_TO_REFRESH){
            wcListView.setmRefreshState(WcListView.PULL_TO_REFRESH);
            mRefreshViewText.setText("上拉刷新");
        }
    }

    @Override
    public void pullfresh() {

    }

    @Override
    public RelativeLayout getView() {
        return viewfresh;
    }
    /**
     * Resets the footer padding after a refresh.
     */
    private void resetFootPadding() {
        // Bottom padding returns to footerbottom, captured in addFooterView before any drag
        // stretched it.
        viewfresh.setPadding(viewfresh.getPaddingLeft(), viewfresh.getPaddingTop(),
                viewfresh.getPaddingRight(), wcListView.getFooterbottom());
    }

    @Override
    public void overfresh() {
        mRefreshViewText.setText("刷新完毕");
    }
    public void setmRefreshViewText(int strss){
        mRefreshViewText.setText(strss);
    }
}
