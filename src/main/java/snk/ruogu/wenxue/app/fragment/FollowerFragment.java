/*
 * Lists the followed users' events with refresh at both ends: pulling down asks the loader for
 * newer events and pulling up for older ones. Both requests report to loadFinish. It merges each
 * page into events, the list the adapter reads, and tracks the highest and lowest ids seen. It
 * then hands them back to the loader for the next request. Whether a request succeeds or fails,
 * the spinner stops and the empty view is updated.
 */
package snk.ruogu.wenxue.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.app.adapter.FollowingEventAdapter;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.data.loader.UserFollowingEventsListLoader;
import snk.ruogu.wenxue.data.model.UserFollowingEvent;

/**
 * 关注 fragment: what the followed users did, from the network only. Rows open their own detail
 * screens (FollowingEventAdapter binds the clicks).
 */
public class FollowerFragment extends BaseFragment {

    private Pull2RefreshListView plvEvent;
    private ViewStub vsEmpty;
    /**
     * A ViewStub can be inflated only once, so this flag records that it has been.
     */
    private boolean isInflated = false;

    /**
     * Highest event id seen so far; it starts at 0, so any positive id raises it.
     */
    private long fromId;
    /**
     * Lowest event id seen so far; it starts at Long.MAX_VALUE, so the first id lowers it.
     */
    private long toId = Long.MAX_VALUE;
    private FollowingEventAdapter adapter;
    private UserFollowingEventsListLoader loader = new UserFollowingEventsListLoader();
    /**
     * The same list object the adapter displays, so changing it and calling notifyDataSetChanged
     * redraws the rows.
     */
    private List<UserFollowingEvent> events = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_follower, null);
        ((TextView) view.findViewById(R.id.titlebar_tv)).setText("关注");
        plvEvent = (Pull2RefreshListView) view.findViewById(R.id.plv_following_event);
        vsEmpty = (ViewStub) view.findViewById(R.id.vs_empty);

        adapter = new FollowingEventAdapter(activity, events);
        plvEvent.setAdapter(adapter);
        plvEvent.setMode(PullToRefreshBase.Mode.BOTH);
        plvEvent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                plvEvent.updateTopLastUpdate(this);
                // Both pull directions share the loadFinish callback, so new and older pages are
                // merged the same way.
                loader.loadNewData(loadFinish);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loader.loadMoreData(loadFinish);
            }
        });
        // The feed needs a login, so a fragment created hidden fetches once its tab is shown.
        if (!isHidden())
            loader.loadNewData(loadFinish);
        return view;
    }

    /**
     * An empty feed is fetched again whenever the tab comes back, e.g. after logging in.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && events.isEmpty())
            loader.loadNewData(loadFinish);
    }

    @Override
    public void onDestroyView() {
        // The loader is cancelled before super.onDestroyView.
        loader.cancel();
        super.onDestroyView();
    }

    private final UserParams.UserFollowingEventListResponse loadFinish = new UserParams.UserFollowingEventListResponse() {
        @Override
        public void onSuccess(List<UserFollowingEvent> data) {
            // Example: with the list holding [5, 4] and a page [6, 5], 6 is appended, giving [5,
            // 4, 6], and 5 is removed and re-added, giving [4, 6, 5]. fromId becomes 6 and toId 4.
            // Equality is decided by UserFollowingEvent's equals, and rows keep arrival order, not
            // id order.
            for (UserFollowingEvent event : data) {
                if (events.contains(event))
                    events.remove(event);
                events.add(event);
                if (event.id > fromId)
                    fromId = event.id;
                if (event.id < toId)
                    toId = event.id;
            }
            adapter.notifyDataSetChanged();
            // Passes the id range now held to the loader, which uses it for the following new or
            // more requests.
            loader.updateIdx(fromId, toId);
        }

        @Override
        public void onFinish(boolean success) {
            // onFinish gets the success flag but ignores it, so the spinner stops and the empty
            // check runs after failures too.
            plvEvent.onRefreshComplete();
            checkEmpty();
        }
    };

    private void checkEmpty() {
        // The view is hidden first, then shown again only while the adapter has no rows.
        vsEmpty.setVisibility(View.GONE);
        if (adapter.getCount() == 0) {
            if (!isInflated) {
                // Once inflated, the ViewStub passes later setVisibility calls on to the inflated
                // view, so this field keeps toggling it.
                vsEmpty.inflate();
                isInflated = true;
            }
            vsEmpty.setVisibility(View.VISIBLE);
        }
    }
}
