// Stand-in for PullToRefresh's PullToRefreshListView: a PullToRefreshBase around a ListView,
// ready to pull when the list shows its first (or last) row whole, or is empty.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context, null, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, null);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, null, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        // The style argument is ignored in this stub, unlike PullToRefresh, where this constructor
        // passes the mode and the style on to PullToRefreshBase.
        super(context, null, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last != null && list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
