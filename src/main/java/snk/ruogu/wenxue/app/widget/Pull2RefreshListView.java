/*
 * Extends the pull-to-refresh list with a last-refresh label kept per caller class and a hook that
 * passes scroll changes to one listener.
 */
package snk.ruogu.wenxue.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;

import snk.ruogu.wenxue.utils.SharedPreferencesUtils;
import snk.ruogu.wenxue.utils.StringUtils;

public class Pull2RefreshListView extends PullToRefreshListView {

    private OnPlvScrollListener onPlvScrollListener;

    public Pull2RefreshListView(Context context) {
        super(context);
    }

    public Pull2RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pull2RefreshListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public Pull2RefreshListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    // 更新刷新时间
    public void updateTopLastUpdate(Object object) {
        // The caller's class name keys the stored time, so each screen keeps its own last refresh.
        String className = object.getClass().getName();
        long time = SharedPreferencesUtils.getLastRefreshTime(className);
        String lastUpdateTime = StringUtils.getShortDate(time);
        Log.d("updateTopLastUpdate", "update:" + lastUpdateTime + " " + time);
        // getLoadingLayoutProxy(true, false) reaches only the header at the start of the list, so
        // the footer label is left as it is.
        getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新: " + lastUpdateTime);
        // Saved in seconds after the label is set, so the label shows the refresh before this one,
        // and the next call shows this one.
        time = new Date().getTime() / 1000;
        SharedPreferencesUtils.saveRefreshTime(className, time);
    }

    // 滚动监听器
    public interface OnPlvScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }


    public void setOnPlvScrollListener(OnPlvScrollListener onPlvScrollListener) {
        this.onPlvScrollListener = onPlvScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only one listener is held. A later setter call replaces it, and null stops the
        // forwarding.
        if (onPlvScrollListener != null) {
            onPlvScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
