/*
 * Shows a user's profile: a header with avatar, name, counts and signature, then three tabs of the
 * user's articles, posts and tweets, each in its own pull-to-refresh list. initData reads the user
 * from the Intent, either as a string or as an id, and builds the loader. loadUser then fetches
 * the user, and setUserInfo fills the header and asks each loader for its first page. Each list's
 * response callback merges items into its backing list and hands the newest and oldest key back to
 * the loader. Scroll listeners shared by the three lists resize the blurred background image and
 * show a pinned copy of the tab bar once the header passes under the title bar.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.ArticleParams;
import snk.ruogu.wenxue.api.params.BaseParams;
import snk.ruogu.wenxue.api.params.PostParams;
import snk.ruogu.wenxue.api.params.TweetParams;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.app.adapter.ArticleListAdapter;
import snk.ruogu.wenxue.app.adapter.PostListAdapter;
import snk.ruogu.wenxue.app.adapter.TweetListAdapter;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.app.widget.UnderlineIndicatorView;
import snk.ruogu.wenxue.data.loader.UserInfoLoader;
import snk.ruogu.wenxue.data.model.Article;
import snk.ruogu.wenxue.data.model.Post;
import snk.ruogu.wenxue.data.model.Tweet;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.utils.ImageUtils;
import snk.ruogu.wenxue.utils.L;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class UserInfoActivity extends BaseActivity {

    @Bind(R.id.iv_user_info_head)       ImageView ivUserImage;
    @Bind(R.id.plv_article)             Pull2RefreshListView plvArticle;
    @Bind(R.id.plv_post)                Pull2RefreshListView plvPost;
    @Bind(R.id.plv_tweet)               Pull2RefreshListView plvTweet;
    @Bind(R.id.include_top_user_tab)    View topTabView;
    @Bind(R.id.rg_user_info)            RadioGroup topUserTab;
    @Bind(R.id.ulv_user_info)           UnderlineIndicatorView topUnderlineIndicator;

    /**
     * Intent extra holding the user as a string that User.setFromString parses;
     * openUserInfoActivity fills it from User.toString or from the caller's string.
     */
    public static final String KEY_USER_JSON = "UserJSON";
    /**
     * Intent extra holding a user id, read only when no user string is present.
     */
    public static final String KEY_USER_ID = "UserId";

    private TitleBuilder titleBar;
    private View titleBarView;
    private View userInfoHeader;
    private View userInfoTab;

    private ImageView userAvatar;
    private TextView userFollowing;
    private TextView userFan;
    private TextView userSignature;
    private TextView userName;

    private RadioGroup userTab;
    private UnderlineIndicatorView underlineIndicator;

    /**
     * Both start at -1 to mean not yet measured; the plv scroll listener sets them on its first
     * call, the minimum from the image view's height and the maximum from its drawable's bounds.
     */
    private int minImageHeight = -1;
    private int maxImageHeight = -1;

    /**
     * Last vertical scroll value reported by onScrollChanged, also compared in the image's
     * layout-change listener.
     */
    private int curScrollY;

    private ArticleListAdapter articleListAdapter;
    private List<Article> articleList = new ArrayList<>();
    /**
     * Largest and smallest article id seen so far; toId starts at Long.MAX_VALUE so the first item
     * always lowers it, and both go to the loader after each page.
     */
    private long articleFromId = 0;
    private long articleToId = Long.MAX_VALUE;

    private PostListAdapter postListAdapter;
    private List<Post> postList = new ArrayList<>();
    /**
     * Newest and oldest post updateTime seen, kept the same way as the article ids.
     */
    private long postFromTimeStamp = 0;
    private long postToTimeStamp = Long.MAX_VALUE;

    private TweetListAdapter tweetListAdapter;
    private List<Tweet> tweetList = new ArrayList<>();
    /**
     * Largest and smallest tweet id seen, kept the same way as the article ids.
     */
    private long tweetFromId = 0;
    private long tweetToId = Long.MAX_VALUE;

    View vsEmpty;
    /**
     * First visible list position when scrolling last came to rest; scrollTo applies it to all
     * three lists.
     */
    private int curY = 0;

    private User user;
    private UserInfoLoader userInfoLoader;
    private DisplayImageOptions options;

    /**
     * Index of the selected tab, 0 articles, 1 posts, 2 tweets, which is also the child index of
     * the matching button in both radio groups.
     */
    private int position = 0;

    /**
     * Guards onWindowFocusChanged so the first tab is selected only on the first focus gain.
     */
    private boolean isLoad = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info);
        // Binding must follow setContentView because the bound fields are looked up in that
        // layout.
        ButterKnife.bind(this);
        titleBar = new TitleBuilder(this)
                .setLeftImage(R.drawable.navigation_back)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfoActivity.this.finish();
                    }
                });
        titleBarView = titleBar.build();
        // The title bar starts transparent over the header image; the scroll listener switches it
        // to the theme colour.
        setTopTabColor(R.color.transparent);

        vsEmpty = View.inflate(this, R.layout.viewstub_empty, null);

        // The header and the in-list tab bar are inflated here, before the init methods below add
        // them as list headers.
        userInfoHeader = View.inflate(this, R.layout.include_user_info_header, null);

        userInfoTab = View.inflate(this, R.layout.include_user_info_tab, null);
        underlineIndicator = (UnderlineIndicatorView) userInfoTab.findViewById(R.id.ulv_user_info);

        userTab = (RadioGroup) userInfoTab.findViewById(R.id.rg_user_info);
        userTab.setOnCheckedChangeListener(userTabListener);

        // The in-list tab bar and the pinned one share one listener, so either can switch lists.
        topUserTab.setOnCheckedChangeListener(userTabListener);

        userAvatar = (ImageView) userInfoHeader.findViewById(R.id.iv_avatar);
        userName = (TextView) userInfoHeader.findViewById(R.id.tv_user_name);
        userFollowing = (TextView) userInfoHeader.findViewById(R.id.tv_user_follow_num);
        userFan = (TextView) userInfoHeader.findViewById(R.id.tv_user_fan_num);
        userSignature = (TextView) userInfoHeader.findViewById(R.id.tv_user_signature);

        initPlvArticle();
        initPlvPost();
        initPlvTweet();

        options = ImageUtils.getImageLoaderOptions().build();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Selects the article tab once the window first gains focus; isLoad keeps later focus
        // changes from resetting the tab.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isLoad) {
            setCheckedItem(R.id.rb_article);
            isLoad = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Asks the loader to cancel its list requests before the activity is torn down.
        userInfoLoader.cancelAllList();
        super.onDestroy();
    }

    /**
     * Sets up the article list: adapter over articleList, the header at position 0 and the tab bar
     * at position 1, the shared scroll listeners and the pull handlers.
     */
    private void initPlvArticle() {
        articleListAdapter = new ArticleListAdapter(this, articleList);
        plvArticle.setAdapter(articleListAdapter);

        ListView lvArticle = plvArticle.getRefreshableView();
        lvArticle.addHeaderView(userInfoHeader);
        lvArticle.addHeaderView(userInfoTab);

        setLoadingLayout(plvArticle);
        // This runs after setLoadingLayout, so it replaces the BOTH mode set there; only pulling
        // up from the end stays active, which calls loadMoreData.
        plvArticle.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        plvArticle.setOnPlvScrollListener(onPlvScrollListener);
        plvArticle.setOnScrollListener(onScrollListener);
        plvArticle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                userInfoLoader.articlesLoader.loadNewData(articlesLoadFinish);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                userInfoLoader.articlesLoader.loadMoreData(articlesLoadFinish);
            }
        });

        // When the image's bottom moves by exactly the last reported scroll value, the image is
        // laid out again with its old bottom, undoing that shift.
        ivUserImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (curScrollY == bottom - oldBottom) {
                    ivUserImage.layout(0, 0, ivUserImage.getWidth(), oldBottom);
                }
            }
        });
    }

    /**
     * Same setup as initPlvArticle, wired to the posts loader and postsLoadFinish.
     */
    private void initPlvPost() {
        postListAdapter = new PostListAdapter(this, postList);
        plvPost.setAdapter(postListAdapter);

        ListView lvPost = plvPost.getRefreshableView();
        lvPost.addHeaderView(userInfoHeader);
        lvPost.addHeaderView(userInfoTab);

        setLoadingLayout(plvPost);
        plvPost.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        plvPost.setOnPlvScrollListener(onPlvScrollListener);
        plvPost.setOnScrollListener(onScrollListener);
        plvPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                userInfoLoader.postsLoader.loadNewData(postsLoadFinish);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                userInfoLoader.postsLoader.loadMoreData(postsLoadFinish);
            }
        });
    }

    /**
     * Same setup as initPlvArticle, wired to the tweets loader and tweetsLoadFinish.
     */
    private void initPlvTweet() {
        tweetListAdapter = new TweetListAdapter(this, tweetList);
        plvTweet.setAdapter(tweetListAdapter);

        ListView lvTweet = plvTweet.getRefreshableView();
        lvTweet.addHeaderView(userInfoHeader);
        lvTweet.addHeaderView(userInfoTab);

        setLoadingLayout(plvTweet);
        plvTweet.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        plvTweet.setOnPlvScrollListener(onPlvScrollListener);
        plvTweet.setOnScrollListener(onScrollListener);
        plvTweet.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                userInfoLoader.tweetsLoader.loadNewData(tweetsLoadFinish);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                userInfoLoader.tweetsLoader.loadMoreData(tweetsLoadFinish);
            }
        });
    }

    /**
     * Merges a page of articles into articleList and sets each item's user to the shown user. An
     * item already present by equals is removed and added again at the end, so it appears once.
     * The loop tracks the highest and lowest id: for ids 12, 9, 15 on a fresh list, fromId becomes
     * 15 and toId 9. Both then go to updateIdx for the next request.
     */
    private ArticleParams.ArticleListResponse articlesLoadFinish = new ArticleParams.ArticleListResponse() {
        @Override
        public void onSuccess(List<Article> data) {
            for (Article d : data) {
                if (articleList.contains(d)) {
                    articleList.remove(d);
                }
                articleList.add(d);
                d.user = user;
                if (d.id > articleFromId) {
                    articleFromId = d.id;
                }
                if (d.id < articleToId) {
                    articleToId = d.id;
                }
            }
            L.d(TAG, "fromId: " + articleFromId + " toId:" + articleToId);
            articleListAdapter.notifyDataSetChanged();
            userInfoLoader.articlesLoader.updateIdx(articleFromId, articleToId);
        }

        @Override
        public void onFinish(boolean success) {
            plvArticle.onRefreshComplete();
        }
    };

    /**
     * Same merge as for articles, except the bounds come from updateTime instead of id.
     */
    private PostParams.PostListResponse postsLoadFinish = new PostParams.PostListResponse() {
        @Override
        public void onSuccess(List<Post> data) {
            for (Post d : data) {
                if (postList.contains(d)) {
                    postList.remove(d);
                }
                postList.add(d);
                d.user = user;
                if (d.updateTime > postFromTimeStamp) {
                    postFromTimeStamp = d.updateTime;
                }
                if (d.updateTime < postToTimeStamp) {
                    postToTimeStamp = d.updateTime;
                }
            }
            postListAdapter.notifyDataSetChanged();
            userInfoLoader.postsLoader.updateIdx(postFromTimeStamp, postToTimeStamp);
        }

        @Override
        public void onFinish(boolean success) {
            plvPost.onRefreshComplete();
            checkEmpty();
        }
    };

    /**
     * Same merge and id bounds as for articles, applied to tweets.
     */
    private TweetParams.TweetListResponse tweetsLoadFinish = new TweetParams.TweetListResponse() {
        @Override
        public void onSuccess(List<Tweet> data) {
            for (Tweet d : data) {
                if (tweetList.contains(d)) {
                    tweetList.remove(d);
                }
                tweetList.add(d);
                d.user = user;
                if (d.id > tweetFromId) {
                    tweetFromId = d.id;
                }
                if (d.id < tweetToId) {
                    tweetToId = d.id;
                }
            }
            tweetListAdapter.notifyDataSetChanged();
            userInfoLoader.tweetsLoader.updateIdx(tweetFromId, tweetToId);
        }

        @Override
        public void onFinish(boolean success) {
            plvTweet.onRefreshComplete();
            checkEmpty();
        }
    };

    /**
     * Stretches or moves the blurred header image with the list's scroll value t. While
     * minImageHeight - t stays below maxImageHeight, the image is laid out from the top with that
     * height: with min 200, max 300 and t of -50 it becomes 250 high. Past that it keeps its
     * height and is shifted down instead: with t of -150 its top is 150 - 100 = 50.
     */
    private Pull2RefreshListView.OnPlvScrollListener onPlvScrollListener = new Pull2RefreshListView.OnPlvScrollListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // curScrollY is kept for the layout-change listener set in initPlvArticle.
            int scrollY = curScrollY = t;

            if (minImageHeight == -1)
                minImageHeight = ivUserImage.getHeight();
            if (maxImageHeight == -1) {
                Rect rect = ivUserImage.getDrawable().getBounds();
                maxImageHeight = rect.bottom - rect.top;
            }
            if (minImageHeight - scrollY < maxImageHeight) {
                ivUserImage.layout(0, 0, ivUserImage.getWidth(), minImageHeight - scrollY);
            } else {
                ivUserImage.layout(0, -scrollY - (maxImageHeight - minImageHeight),
                        ivUserImage.getWidth(), -scrollY - (maxImageHeight - minImageHeight) + ivUserImage.getHeight());
            }
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the resting position is recorded, so scrollTo restores where scrolling last
            // stopped.
            if (scrollState == SCROLL_STATE_IDLE) {
                curY = view.getFirstVisiblePosition();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Keeps the image's top aligned with the header's top as the list scrolls.
            ivUserImage.layout(0, userInfoHeader.getTop(), ivUserImage.getWidth(),
                    userInfoHeader.getTop() + ivUserImage.getHeight());
            L.d("onScroll", "Y:" + curY + " uB:" + userInfoHeader.getBottom() + " tB:" + titleBarView.getBottom());
            // The pinned tab bar and a solid title colour appear once the header's bottom is above
            // the title bar's bottom, and are hidden otherwise.
            if (userInfoHeader.getBottom() < titleBarView.getBottom()) {
                topTabView.setVisibility(View.VISIBLE);
                setTopTabColor(R.color.RGThemeMainDeepColor);
            } else {
                topTabView.setVisibility(View.GONE);
                setTopTabColor(R.color.transparent);
            }
            // Positions 0 and 1 are the header and the tab bar, so from 2 on both have scrolled
            // out and the pinned bar is forced visible whatever the header's coordinates say.
            if (firstVisibleItem >= 2) {
                topTabView.setVisibility(View.VISIBLE);
                setTopTabColor(R.color.RGThemeMainDeepColor);
            }
        }

    };

    @Override
    protected void initData() {

        // A user string is shown at once and then refreshed by loadUser. Without one, only the id
        // is known and the header waits for loadUser. The loader must exist before setUserInfo,
        // which uses it to request each list's first page.
        String data = getIntent().getStringExtra(KEY_USER_JSON);
        if (data != null) {
            user = (User) new User().setFromString(data);
            if (user != null)
                userInfoLoader = new UserInfoLoader(user.id);
            setUserInfo(user);
            loadUser(user.id);
        } else {
            // A missing id extra gives -1.
            Long uid = getIntent().getLongExtra(KEY_USER_ID, -1l);
            userInfoLoader = new UserInfoLoader(uid);
            loadUser(uid);
        }
    }

    /**
     * Fills the header from a user and starts loading. It runs for the user from the Intent and
     * again each time loadUser succeeds, and every run asks all three loaders for new data and
     * sets new click listeners.
     */
    private void setUserInfo(final User user) {
        // The follow action is offered only when this user's id differs from
        // BaseApplication.USER_ID.
        if (user.id != BaseApplication.USER_ID) {
            titleBar.setRightText("关注")
                    .setRightOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            followUser(user.id);
                        }
                    });
        }

        userName.setText(user.name);
        // Negative counts are skipped, leaving whatever text the view already shows.
        if (user.followingCount >= 0) {
            userFollowing.setText("关注 " + user.followingCount);
        }
        if (user.followerCount >= 0) {
            userFan.setText("粉丝 " + user.followerCount);
        }
        userSignature.setText(user.signature);

        ImageLoader.getInstance().loadImage(user.avatar, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The avatar gets the image as loaded; the background image gets a blurred copy,
                // with 8 passed to fastBlur.
                userAvatar.setImageBitmap(loadedImage);
                ivUserImage.setImageBitmap(ImageUtils.fastBlur(loadedImage, 8));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        userInfoLoader.articlesLoader.loadNewData(articlesLoadFinish);
        userInfoLoader.postsLoader.loadNewData(postsLoadFinish);
        userInfoLoader.tweetsLoader.loadNewData(tweetsLoadFinish);

        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ViewImageActivity.class);
                intent.putExtra(ViewImageActivity.KEY_OPEN_IMAGE_URL, user.avatar);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the user by id; on success the result replaces user and setUserInfo fills the header
     * again, and on failure only a tip is shown.
     */
    private void loadUser(final Long uid) {
        RuoguAPI.getInstance().userAPI.userInfo(uid, new UserParams.UserEntityResponse() {
            @Override
            public void onSuccess(User data) {
                user = data;
                setUserInfo(data);
            }

            @Override
            public void onFinish(boolean success) {
                if (!success)
                    showTip("加载用户信息失败！");
            }
        });
    }

    /**
     * Applies a colour resource to the title bar and, on KitKat and later, to a status_bar view if
     * the layout has one, making that view visible.
     */
    private void setTopTabColor(final int resId) {
        int color = ContextCompat.getColor(this, resId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View v = findViewById(R.id.status_bar);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
                v.setBackgroundColor(color);
            }
        }
        titleBarView.setBackgroundColor(color);
    }

    /**
     * Blanks the texts and uses a transparent drawable for the start-side loading layout only, as
     * getLoadingLayoutProxy(true, false) selects it.
     */
    private void setLoadingLayout(Pull2RefreshListView plv) {
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout loadingLayout = plv.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel("");
        loadingLayout.setRefreshingLabel("");
        loadingLayout.setReleaseLabel("");
        loadingLayout.setLoadingDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void checkEmpty() {
    }

    /**
     * Asks the server to follow uid and reports the result in a tip; the returned string is not
     * used.
     */
    private void followUser(final long uid) {
        RuoguAPI.getInstance().userAPI.followUser(uid, new BaseParams.BaseEntityResponse<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    showTip("关注成功！");
                } else {
                    showTip("操作失败!");
                }
            }
        });
    }

    private RadioGroup.OnCheckedChangeListener userTabListener = new RadioGroup.OnCheckedChangeListener() {
        // Shared by both radio groups. It switches the list, then checks the button at position in
        // each group so both bars show the same tab. That relies on the buttons being ordered
        // article, post, tweet in both groups.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setCheckedItem(checkedId);
            ((RadioButton) userTab.getChildAt(position)).setChecked(true);
            ((RadioButton) topUserTab.getChildAt(position)).setChecked(true);
            checkEmpty();
        }
    };

    /**
     * Maps a tab button id to position and shows only that list; an unknown id changes neither.
     * Every list then jumps to curY. The in-list underline animates, while the pinned one animates
     * only when that bar is visible.
     */
    private void setCheckedItem(int checkedId) {
        switch (checkedId) {
            case R.id.rb_article:
                position = 0;
                plvArticle.setVisibility(View.VISIBLE);
                plvPost.setVisibility(View.GONE);
                plvTweet.setVisibility(View.GONE);
                break;
            case R.id.rb_post:
                position = 1;
                plvArticle.setVisibility(View.GONE);
                plvPost.setVisibility(View.VISIBLE);
                plvTweet.setVisibility(View.GONE);
                break;
            case R.id.rb_tweet:
                position = 2;
                plvArticle.setVisibility(View.GONE);
                plvPost.setVisibility(View.GONE);
                plvTweet.setVisibility(View.VISIBLE);
                break;
        }
        scrollTo();
        underlineIndicator.clearAnimation();
        topUnderlineIndicator.clearAnimation();
        underlineIndicator.setCurrentItem(position);
        if (topTabView.getVisibility() == View.VISIBLE) {
            topUnderlineIndicator.setCurrentItem(position);
        } else {
            topUnderlineIndicator.setCurrentItemWithoutAnim(position);
        }
    }

    /**
     * Gives all three lists the same first visible position, so a newly shown list starts where
     * the last one stopped.
     */
    private void scrollTo() {
        plvArticle.getRefreshableView().setSelection(curY);
        plvPost.getRefreshableView().setSelection(curY);
        plvTweet.getRefreshableView().setSelection(curY);
        L.d("onScroll", "scrollTo Y:" + curY);
    }

    /**
     * Opens the profile for an id. A user found in the local database by its Uid column is passed
     * whole as its string form, so the header can show at once; otherwise only the id is passed.
     * REORDER_TO_FRONT brings an existing instance forward, and NEW_TASK lets a context that is
     * not an activity start it.
     */
    public static void openUserInfoActivity(final Context context, long uid) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        User usr = new Select().from(User.class).where("Uid = ?", uid).executeSingle();
        if (usr != null)
            intent.putExtra(UserInfoActivity.KEY_USER_JSON, usr.toString());
        else
            intent.putExtra(UserInfoActivity.KEY_USER_ID, uid);
        context.startActivity(intent);
    }

    /**
     * Opens the profile from a user string; unlike the id overload, it does not add NEW_TASK.
     */
    public static void openUserInfoActivity(final Context context, final String userJson) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(UserInfoActivity.KEY_USER_JSON, userJson);
        context.startActivity(intent);
    }
}
