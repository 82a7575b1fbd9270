/*
 * Shows two pull-to-refresh feeds, posts and tweets, switched by a radio group, plus an
 * empty-state stub for the current tab when its list is empty. Each feed first loads from cache; a
 * non-empty cache is followed by loadMoreData, an empty one by loadNewData. Every result is merged
 * into its list, widening a from/to bound (post update time, tweet id) that is passed back to the
 * loader through updateIdx. EventBus write-complete events switch the tab and reload the matching
 * feed.
 */
package snk.ruogu.wenxue.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.params.PostParams;
import snk.ruogu.wenxue.api.params.TweetParams;
import snk.ruogu.wenxue.app.adapter.PostListAdapter;
import snk.ruogu.wenxue.app.activity.MainActivity;
import snk.ruogu.wenxue.app.adapter.TweetListAdapter;
import snk.ruogu.wenxue.app.event.CheckedTabEvent;
import snk.ruogu.wenxue.app.event.LoadingEvent;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.data.loader.PostListLoader;
import snk.ruogu.wenxue.data.loader.TweetListLoader;
import snk.ruogu.wenxue.data.model.Post;
import snk.ruogu.wenxue.data.model.Tweet;

/**
 * 文坛社区/朋友圈 fragment
 */
public class CommunityFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener
{
	@Bind(R.id.rg_flat_tab)
	RadioGroup rgFlatTab;
	@Bind(R.id.plv_post)
	Pull2RefreshListView plvPost;
	@Bind(R.id.plv_tweet)
	Pull2RefreshListView plvTweet;
	@Bind(R.id.vs_empty)
	ViewStub vsEmpty;

	private View view;

	/**
	 * ViewStub.inflate works only once, so this flag guards it and later shows just toggle
	 * visibility.
	 */
	private boolean isInflated = false;

	/**
	 * Holds a radio button id, not an index; checkEmpty compares it with rb_post and rb_tweet to
	 * decide whose emptiness counts.
	 */
	private long curTab = R.id.rb_post;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// initView must run before initData, which needs the bound lists and adapters; the view is
		// inflated without a parent and returned as the fragment's root.
		initView();
		initData();
		activity.showLog("onCreateView CommunityFragment");
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Every tab switch re-runs the cache load and its follow-up fetch for the chosen feed.
		switch(checkedId)
		{
			case R.id.rb_post:
				curTab = R.id.rb_post;
				plvPost.setVisibility(View.VISIBLE);
				plvTweet.setVisibility(View.GONE);
				loadCommunity();
				break;
			case R.id.rb_tweet:
				curTab = R.id.rb_tweet;
				plvPost.setVisibility(View.GONE);
				plvTweet.setVisibility(View.VISIBLE);
				loadTweet();
				break;
		}
	}

	@Override
	public void onDestroyView()
	{
		// Loads are cancelled before unbind because their callbacks touch plvPost, plvTweet and
		// vsEmpty, which unbind sets to null.
		EventBus.getDefault().unregister(this);
		postLoader.cancel();
		tweetLoader.cancel();
		ButterKnife.unbind(this);
		super.onDestroyView();
	}

	private void initView()
	{
		view = View.inflate(activity, R.layout.fragment_community, null);
		ButterKnife.bind(this, view);

		rgFlatTab.setOnCheckedChangeListener(this);

		postListAdapter = new PostListAdapter(activity, postList);
		plvPost.setAdapter(postListAdapter);
		plvPost.setMode(PullToRefreshBase.Mode.BOTH);
		plvPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				plvPost.updateTopLastUpdate(this);
				postLoader.loadNewData(postLoadFinish);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				postLoader.loadMoreData(postLoadFinish);
			}
		});

		tweetListAdapter = new TweetListAdapter(activity, tweetList);
		plvTweet.setAdapter(tweetListAdapter);
		plvTweet.setMode(PullToRefreshBase.Mode.BOTH);
		plvTweet.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				plvTweet.updateTopLastUpdate(this);
				tweetLoader.loadNewData(tweetLoadFinish);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				tweetLoader.loadMoreData(tweetLoadFinish);
			}
		});

	}

	private void initData()
	{
        EventBus.getDefault().register(this);

		// Only the post list starts visible, matching the initial curTab; both feeds still load,
		// so the tweet tab already has data when chosen.
		plvTweet.setVisibility(View.GONE);
		loadCommunity();
		loadTweet();
	}

	private void loadCommunity()
	{
		postLoader.loadFromCache(new PostParams.PostListResponse()
		{
			@Override
			public void onSuccess(List<Post> data)
			{
				updatePostListAdapter(data);
				// With cached data, the lower bound is raised to the newest cached time before the
				// follow-up fetch; e.g. a cache spanning 100–200 gives from 200, to 100, then to
				// becomes 200, so a result spanning 150–180 reports (200, 150).
				if(data != null && data.size() > 0)
				{
					// Shows the refresh indicator; onFinish of postLoadFinish clears it.
					plvPost.setRefreshing();
					postToTimeStamp = postFromTimeStamp;
					postLoader.loadMoreData(postLoadFinish);
				}
				else
				{
					postLoader.loadNewData(postLoadFinish);
				}
			}
		});
	}

	private void loadTweet()
	{
		tweetLoader.loadFromCache(new TweetParams.TweetListResponse()
		{
			@Override
			public void onSuccess(List<Tweet> data)
			{
				updateTweetListAdapter(data);
				if(data != null && data.size() > 0)
				{
					// Same scheme as the posts, but bounded by tweet id instead of update time.
					plvTweet.setRefreshing();
					tweetToId = tweetFromId;
					tweetLoader.loadMoreData(tweetLoadFinish);
				}
				else
				{
					tweetLoader.loadNewData(tweetLoadFinish);
				}
			}
		});
	}


	/**
	 * from starts at 0 and to at Long.MAX_VALUE, so the first merged item sets both bounds.
	 */
	private long postFromTimeStamp;
	private long postToTimeStamp = Long.MAX_VALUE;
	PostListAdapter postListAdapter;
	PostListLoader postLoader = new PostListLoader();
	List<Post> postList = new ArrayList<>();
	/**
	 * Shared by pull-down, pull-up, the cache follow-up and write events; onFinish stops the
	 * refresh indicator whether or not the load succeeded.
	 */
	private final PostParams.PostListResponse postLoadFinish = new PostParams.PostListResponse()
	{
		@Override
		public void onSuccess(List<Post> data)
		{
			updatePostListAdapter(data);
			activity.showLog("data:" + data.size() + " from:" + postFromTimeStamp + " toId:" + postToTimeStamp);
		}

		@Override
		public void onFinish(boolean success)
		{
			plvPost.onRefreshComplete();
		}
	};

	private void dumpPost(List<Post> data)
	{
		for(Post p : data)
			activity.showLog(p.user.name + " " + p.id + " " + p.updateTime);
	}

	/**
	 * A post already in the list (by equals) is removed and re-added at the end, so it is never
	 * listed twice but moves to the bottom. from keeps the newest updateTime and to the oldest;
	 * e.g. times 50 and 80 give from 80, to 50.
	 */
	private void updatePostListAdapter(List<Post> posts)
	{
		for(Post post : posts)
		{
			if(postList.contains(post))
				postList.remove(post);
			postList.add(post);
			if(post.updateTime > postFromTimeStamp)
				postFromTimeStamp = post.updateTime;
			if(post.updateTime < postToTimeStamp)
				postToTimeStamp = post.updateTime;
		}
		postListAdapter.notifyDataSetChanged();
		postLoader.updateIdx(postFromTimeStamp, postToTimeStamp);
		checkEmpty();
	}

	private long tweetFromId;
	private long tweetToId = Long.MAX_VALUE;
	TweetListAdapter tweetListAdapter;
	TweetListLoader tweetLoader = new TweetListLoader();
	List<Tweet> tweetList = new ArrayList<>();
	private final TweetParams.TweetListResponse tweetLoadFinish = new TweetParams.TweetListResponse()
	{
		@Override
		public void onSuccess(List<Tweet> data)
		{
			updateTweetListAdapter(data);
		}

		@Override
		public void onFinish(boolean success)
		{
			plvTweet.onRefreshComplete();
		}
	};

	private void updateTweetListAdapter(List<Tweet> tweets)
	{
		for(Tweet tweet : tweets)
		{
			if(tweetList.contains(tweet))
				tweetList.remove(tweet);
			tweetList.add(tweet);
			if(tweet.id > tweetFromId)
				tweetFromId = tweet.id;
			if(tweet.id < tweetToId)
				tweetToId = tweet.id;
		}
		tweetListAdapter.notifyDataSetChanged();
		tweetLoader.updateIdx(tweetFromId, tweetToId);
		checkEmpty();
	}

	/**
	 * Hides the stub first, then shows it only when the current tab's adapter has no rows; the
	 * other tab's count is ignored.
	 */
	private void checkEmpty()
	{
		vsEmpty.setVisibility(View.GONE);
		boolean shouldShow = false;
		if(curTab == R.id.rb_post && postListAdapter.getCount() == 0)
			shouldShow = true;
		else if(curTab == R.id.rb_tweet && tweetListAdapter.getCount() == 0)
			shouldShow = true;
		if(shouldShow)
		{
			if(!isInflated)
			{
				vsEmpty.inflate();
				isInflated = true;
			}
			vsEmpty.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Runs on the main thread because it changes the radio group. check() fires onCheckedChanged
     * only when the tab changes, so the new item is loaded here as well.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventRefreshTab(LoadingEvent ev)
    {
        // Other codes, such as ON_WRITE_ARTICLE_COMPLETE, are ignored here.
        if(ev.event == LoadingEvent.ON_WRITE_TWEET_COMPLETE)
        {
            rgFlatTab.check(R.id.rb_tweet);
            tweetLoader.loadNewData(tweetLoadFinish);
            // The COMMUNITY tab is posted for both tweet and post writes.
            EventBus.getDefault().post(new CheckedTabEvent(MainActivity.COMMUNITY));
        }
        else if(ev.event == LoadingEvent.ON_WRITE_POST_COMPLETE)
        {
            rgFlatTab.check(R.id.rb_post);
            postLoader.loadNewData(postLoadFinish);
            EventBus.getDefault().post(new CheckedTabEvent(MainActivity.COMMUNITY));
        }
    }

}
