/*
 * Shows a pull-to-refresh list of users, either those a user follows or that user's followers,
 * chosen by intent extras. loadFollowing fills the list from the loader's cache and then requests
 * new data. Pulling down asks for newer items and pulling up for more, and each result goes
 * through updateAdapter via the shared loadFinish callback. updateAdapter merges users into
 * followingUser, tracks the highest and lowest ids in fromId and toId, hands them to the loader
 * and toggles the empty view.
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
import snk.ruogu.wenxue.app.adapter.FollowingUserAdapter;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.data.loader.UserFollowingListLoader;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.data.model.UserFollowing;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class FollowingUserActivity extends BaseActivity{

    /**
     * These are the values expected under KEY_REQUEST_TYPE; any other value, including the default
     * 0 when the extra is missing, leaves the title empty.
     */
    public static final int TYPE_USER_FOLLOWING = 0x10;                             //我关注的用户列表
    public static final int TYPE_USER_FOLLOWER = 0x01;                              //我的粉丝列表
    public static final String KEY_REQUEST_TYPE = "request_type";                   //请求的类型，我关注的用户与我的粉丝列表
    public static final String KEY_USER_ID = "user_id";                             //主人的id
    private FollowingUserAdapter followingUserAdapter;
    private List<User> followingUser = new ArrayList<User>();                        //关注的用户列表
    private UserFollowingListLoader listLoader;
    private int requestType;                                                        //请求的类型，我关注的用户与我的粉丝列表
    private long uid;                                                               //主人的id
    /**
     * Highest user id merged so far; it starts at 0, so any positive id raises it.
     */
    private long fromId;                                                            //DataLoader：从哪个id开始
    /**
     * Lowest user id merged so far; it starts at Long.MAX_VALUE, so the first id lowers it.
     */
    private long toId = Long.MAX_VALUE;                                             //DataLoader：到哪个id结束
    private boolean isInflated = false;                                             //空白试图是否已经加载了，没加载就加载
    @Bind(R.id.plv_following_user) Pull2RefreshListView plvFollowingUser;           //列表视图
    @Bind(R.id.vs_empty) ViewStub vsEmpty;                                          //空白视图占位
    /**
     * Shared by pull-down, pull-up and the load after the cache. onFinish ends the refresh
     * animation whether or not the request succeeded, while only onSuccess changes the list.
     */
    private UserParams.UserFollowingListResponse loadFinish = new UserParams.UserFollowingListResponse() {
        @Override
        public void onSuccess(List<UserFollowing> data) {
            updateAdapter(data);
        }

        @Override
        public void onFinish(boolean success) {
            plvFollowingUser.onRefreshComplete();
        }
    };                                                                               //数据加载完成的回调

    @Override
    protected void initView() {
        setContentView(R.layout.activity_following_user);
        // Must run before any @Bind field below is used, otherwise plvFollowingUser and vsEmpty
        // are still null.
        ButterKnife.bind(this);
        requestType = getIntent().getIntExtra(KEY_REQUEST_TYPE, 0);
        uid = getIntent().getLongExtra(KEY_USER_ID, 0);
        String title = "";
        if(requestType == TYPE_USER_FOLLOWER)
            title = "我的粉丝";
        else if(requestType == TYPE_USER_FOLLOWING)
            title = "我的关注";
        new TitleBuilder(this).setLeftImage(R.drawable.navigation_back).setLeftOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FollowingUserActivity.this.finish();
            }
        }).setTitleText(title);
        followingUserAdapter = new FollowingUserAdapter(this, followingUser);
        plvFollowingUser.setAdapter(followingUserAdapter);

        listLoader = new UserFollowingListLoader(uid, requestType);
        // BOTH turns on the two gestures handled below: pulling down fetches newer data and
        // pulling up fetches more.
        plvFollowingUser.setMode(PullToRefreshBase.Mode.BOTH);
        plvFollowingUser.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listLoader.loadNewData(loadFinish);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listLoader.loadMoreData(loadFinish);
            }
        });

    }

    @Override
    protected void initData() {
        loadFollowing();
    }

    private void updateAdapter(List<UserFollowing> data) {
        for (UserFollowing userFollowing : data) {
            User user = userFollowing.getUser();
            if (user != null) {
                // 去重
                if(followingUser.contains(user)) followingUser.remove(user);
                followingUser.add(user);
                // Example: merging ids 7 then 3 from the starting state gives fromId 7 and toId 3,
                // and the loader receives that pair through updateIdx.
                if(user.id > fromId) fromId = user.id;
                if(user.id < toId) toId = user.id;
            }
        }
        followingUserAdapter.notifyDataSetChanged();
        listLoader.updateIdx(fromId, toId);
        checkEmpty();
    }
    /**
     * 检查是否显示空数据
     */
    private void checkEmpty() {
        vsEmpty.setVisibility(View.GONE);
        if (followingUserAdapter.getCount() == 0) {
            // A ViewStub can be inflated only once, so isInflated guards the call. After
            // inflation, setVisibility on the stub applies to the inflated view, so the same calls
            // keep hiding and showing it.
            if (!isInflated) {
                vsEmpty.inflate();
                isInflated = true;
            }
            vsEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载关注的用户列表
     */
    private void loadFollowing() {
        listLoader.loadFromCache(new UserParams.UserFollowingListResponse() {
            @Override
            public void onSuccess(List<UserFollowing> data) {
                updateAdapter(data);
                // When the cache has data, the refresh indicator is shown and toId is reset to
                // fromId. The loader has already received the pair from updateAdapter, so the
                // reset affects only the next merge. Both branches then request new data through
                // loadFinish.
                if (data != null && data.size() > 0) {
                    plvFollowingUser.setRefreshing();
                    toId = fromId;
                    listLoader.loadNewData(loadFinish);
                }else {
                    listLoader.loadNewData(loadFinish);
                }
            }
        });
    }
}
