/*
 * Callbacks that WcListView makes on its header and footer views to show refresh progress.
 */
package com.aldadex.lhmartm.listview;

import android.widget.RelativeLayout;

public interface WcListener {
    void prepareForRefresh();
    void resert(int mRefreshState);
    void displayrefresh(int mRefreshState);
    void pullfresh();
    RelativeLayout getView();
    void overfresh();
}
