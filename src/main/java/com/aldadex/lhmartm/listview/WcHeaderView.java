/*
 * Supplies the pull-down header for WcListView: a refresh layout holding an arrow image, a
 * progress bar and a label. displayrefresh switches between RELEASE_TO_REFRESH and PULL_TO_REFRESH
 * as the header's bottom crosses the refresh height plus 20 pixels, flipping the arrow with the
 * list's shared rotate animations. prepareForRefresh swaps the arrow for the spinner and marks the
 * list REFRESHING, and resert returns the header to its idle look. Each of these writes state
 * through setmRefreshState, so list and header share one value.
 */
package com.aldadex.lhmartm.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.R;

public class WcHeaderView implements WcListener{
    private RelativeLayout viewfresh;
    private Context context;
    private TextView mRefreshViewText;
    private ImageView mRefreshViewImage;
    private ProgressBar mRefreshViewProgress;
    private WcListView wcListView;
    public WcHeaderView(Context context,WcListView wcListView){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewfresh = (RelativeLayout)inflater.inflate(
                R.layout.wc_pull_to_fresh_head, wcListView, false);
        mRefreshViewText =
                (TextView)viewfresh.findViewById(R.id.pull_to_refresh_text);
        mRefreshViewImage =
                (ImageView)viewfresh.findViewById(R.id.pull_to_refresh_image);
        mRefreshViewProgress =
                (ProgressBar)viewfresh.findViewById(R.id.pull_to_refresh_progress);
        this.wcListView = wcListView;
    }

    public RelativeLayout getViewfresh() {
        return viewfresh;
    }

    /**
     * Resets the header top padding after a refresh.
     */
    private void resetHeaderPadding() {
        // A top padding of 0 undoes the stretch that WcListView.applyHeaderPadding adds while
        // dragging; the other sides keep their values.
        viewfresh.setPadding(
                viewfresh.getPaddingLeft(),
                0,
                viewfresh.getPaddingRight(),
                viewfresh.getPaddingBottom());
    }
    @Override
    public void prepareForRefresh(){
        resetHeaderPadding();

        mRefreshViewImage.setVisibility(View.GONE);
        mRefreshViewImage.setImageDrawable(null);
        mRefreshViewProgress.setVisibility(View.VISIBLE);

        mRefreshViewText.setText("\ufffd\ufffd\ufffd\ufffd\u02e2\ufffd\ufffd");

        wcListView.setmRefreshState(WcListView.REFRESHING);
    }

    @Override
    public void resert(int mRefreshState) {
        // While the list is already idle nothing is touched, so repeated calls from onScroll leave
        // the header as it is.
        if (mRefreshState!=WcListView.TAP_TO_REFRESH){
            resetHeaderPadding();
            mRefreshViewText.setText("\ufffd\ufffd\ufffd\ufffd\u02e2\ufffd\ufffd");
            // The flip animations fill after, so clearAnimation is needed to drop the arrow's last
            // rotation before it is hidden.
            mRefreshViewImage.setImageResource(R.drawable.ic_launcher);
            mRefreshViewImage.clearAnimation();
            mRefreshViewImage.setVisibility(View.GONE);

            // Hide the progress bar
            mRefreshViewProgress.setVisibility(View.GONE);

        }
    }

    @Override
    public void displayrefresh(int mRefreshState) {
        mRefreshViewImage.setVisibility(View.VISIBLE);
        // We need to update the header differently depending on the mRefreshState:
        if ((viewfresh.getBottom()>=(wcListView.getmRefreshViewHeight()+20)||viewfresh.getTop()>=0)&&wcListView.getmRefreshState()!= WcListView.RELEASE_TO_REFRESH) {
            mRefreshViewText.setText("\ufffd\u027f\ufffd\u02e2\ufffd\ufffd");
            mRefreshViewImage.clearAnimation();
            mRefreshViewImage.startAnimation(wcListView.getmFlipAnimation());
            wcListView.setmRefreshState(WcListView.RELEASE_TO_REFRESH);
        }else if ((viewfresh.getBottom()<(wcListView.getmRefreshViewHeight()+20))&& wcListView.getmRefreshState()!=WcListView.PULL_TO_REFRESH){
            mRefreshViewText.setText("\ufffd\ufffd\ufffd\ufffd\u02e2\ufffd\ufffd");
            // Coming from the idle state the arrow was never flipped, so the reverse flip is
            // skipped.
            if (wcListView.getmRefreshState() != WcListView.TAP_TO_REFRESH) {
                mRefreshViewImage.clearAnimation();
                mRefreshViewImage.startAnimation(wcListView.getmReverseFlipAnimation());

            }
            wcListView.setmRefreshState(WcListView.PULL_TO_REFRESH);
        }

    }

    @Override
    public void pullfresh() {

    }

    @Override
    public RelativeLayout getView() {
        return viewfresh;
    }

    @Override
    public void overfresh() {

    }
}
