/*
 * Shows events related to the current user in a pull-to-refresh list. Pull-down asks the loader
 * for newer events and pull-up for older ones, and both report through one shared callback.
 * Results are merged into eventList, and the highest and lowest event ids seen are passed back to
 * the loader. After onDestroy, isCancel makes late callbacks do nothing. A ViewStub is shown while
 * the list is empty.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.app.adapter.UserSelfEventAdapter;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.data.loader.UserSelfEventListLoader;
import snk.ruogu.wenxue.data.model.UserSelfEvent;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class AboutMeActivity extends BaseActivity {

    private UserSelfEventAdapter eventAdapter;

    @Bind(R.id.vs_empty)
    ViewStub vsEmpty;
    /**
     * A ViewStub can be inflated only once, so this flag guards the second inflate.
     */
    private boolean isInflated = false;
    @Bind(R.id.plv_following_user)
    Pull2RefreshListView plvEvent;
    private boolean isCancel;
    private List<UserSelfEvent> eventList = new ArrayList<>();
    private UserSelfEventListLoader listLoader = new UserSelfEventListLoader();
    /**
     * Highest event id seen. It starts at 0, so the first event always raises it.
     */
    private long fromId;
    /**
     * Lowest event id seen. It starts at Long.MAX_VALUE, so the first event always lowers it.
     */
    private long toId = Long.MAX_VALUE;

    private UserParams.UserSelfEventListResponse loadFinish = new UserParams
        .UserSelfEventListResponse() {
        @Override
        public void onSuccess(List<UserSelfEvent> data) {
            // Skipped after onDestroy, because the views may already be gone.
            if (!isCancel) updateAdapter(data);
        }

        @Override
        public void onFinish(boolean success) {
            if (!isCancel) {
                if (!success) showTip("加载失败！");
                // Called on success and on failure alike, so the refresh indicator always stops.
                plvEvent.onRefreshComplete();
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_following_user);
        ButterKnife.bind(this);
        new TitleBuilder(this)
            .setLeftImage(R.drawable.navigation_back)
            .setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            })
            .setTitleText("与我相关");

        eventAdapter = new UserSelfEventAdapter(this, eventList);
        plvEvent.setAdapter(eventAdapter);

        // BOTH enables pull-down and pull-up, which map to the two listener methods below.
        plvEvent.setMode(PullToRefreshBase.Mode.BOTH);
        plvEvent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView>
                    refreshView) {
                listLoader.loadNewData(loadFinish);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView>
                    refreshView) {
                listLoader.loadMoreData(loadFinish);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCancel = true;
    }

    @Override
    protected void initData() {
        listLoader.loadNewData(loadFinish);
    }

    private void updateAdapter(List<UserSelfEvent> events) {
        for (UserSelfEvent event : events) {
            // Duplicates are matched with equals and moved to the end, not kept twice. The list
            // keeps arrival order and is not sorted by id.
            if (eventList.contains(event)) {
                eventList.remove(event);
            }
            eventList.add(event);
            // For example, ids 5 and 3, then a batch with 7, give the list 5, 3, 7 with fromId 7
            // and toId 3.
            if (event.id > fromId) {
                fromId = event.id;
            }
            if (event.id < toId) {
                toId = event.id;
            }
        }
        eventAdapter.notifyDataSetChanged();
        // The loader gets the id range for its next new or more request.
        listLoader.updateIdx(fromId, toId);
        checkEmpty();
    }

    private void checkEmpty() {
        // Hidden first, then shown only when empty. After inflation, ViewStub passes visibility
        // changes on to the inflated view.
        vsEmpty.setVisibility(View.GONE);
        if (eventAdapter.getCount() == 0) {
            if (!isInflated) {
                vsEmpty.inflate();
                isInflated = true;
            }
            vsEmpty.setVisibility(View.VISIBLE);
        }
    }


}
