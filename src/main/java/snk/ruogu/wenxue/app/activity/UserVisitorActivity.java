/*
 * Lists the users who visited the profile of the user stored in BaseApplication.USER_ID. It reuses
 * the following-user layout and adapter. Visitors load when the screen starts and again on each
 * pull-down. Each result is merged into one list shared with the adapter. After every successful
 * load, checkEmpty shows the empty-state stub only when the adapter holds no users.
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
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.app.adapter.FollowingUserAdapter;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.data.model.UserVisitor;
import snk.ruogu.wenxue.utils.TitleBuilder;

/**
 * 我的访客
 */
public class UserVisitorActivity extends BaseActivity {

    @Bind(R.id.plv_following_user) Pull2RefreshListView plvUserVisitors;
    @Bind(R.id.vs_empty) ViewStub vsEmpty;

    /**
     * Holds the visiting users themselves, taken from each UserVisitor's visitor field; the
     * adapter reads this same list.
     */
    private List<User> userVisitors = new ArrayList<>();
    private FollowingUserAdapter userVisitorsAdapter;
    /**
     * A ViewStub can be inflated only once, since it leaves the view tree after the first inflate
     * and a second call throws; this flag guards that.
     */
    private boolean isInflated = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_following_user);
        ButterKnife.bind(this);

        new TitleBuilder(this).setLeftImage(R.drawable.navigation_back).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitleText("我的访客");

        userVisitorsAdapter = new FollowingUserAdapter(this, userVisitors);
        plvUserVisitors.setAdapter(userVisitorsAdapter);
        // Only pull-down refresh is enabled, so the empty pull-up callback below is never needed.
        plvUserVisitors.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        plvUserVisitors.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadUserVisitor();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    protected void initData() {
        loadUserVisitor();
    }

    private void updateAdapter(List<UserVisitor> data) {
        // Removing an equal user before appending keeps one entry per visitor and moves repeat
        // visitors to the end. For example, [A, B] merged with [B, C] gives [A, B, C]. Users
        // missing from a later response are kept.
        for (UserVisitor user : data) {
            if (userVisitors.contains(user.visitor)) {
                userVisitors.remove(user.visitor);
            }
            userVisitors.add(user.visitor);
        }
        userVisitorsAdapter.notifyDataSetChanged();
        checkEmpty();
    }

    private void loadUserVisitor(){
        RuoguAPI.getInstance().userAPI.getUserVisitors(BaseApplication.USER_ID, new UserParams.UserVisitorListResponse() {
            @Override
            public void onSuccess(List<UserVisitor> data) {
                updateAdapter(data);
            }

            @Override
            public void onFinish(boolean success) {
                // The refresh indicator is stopped whether or not the load worked; checkEmpty runs
                // only on success, through updateAdapter.
                if(!success){
                    showTip("加载失败");
                }
                plvUserVisitors.onRefreshComplete();
            }
        });
    }

    private void checkEmpty(){
        // After inflation, ViewStub.setVisibility is applied to the inflated view, so these calls
        // keep hiding and showing the empty view on later loads.
        vsEmpty.setVisibility(View.GONE);
        if (userVisitorsAdapter.getCount() == 0) {
            if (!isInflated) {
                vsEmpty.inflate();
                isInflated = true;
            }
            vsEmpty.setVisibility(View.VISIBLE);
        }
    }

}
