/*
 * Shows the article list with refresh at both ends. On creation the loader delivers cached
 * articles first, and only inside that callback is newer data requested from the network. Every
 * batch, cached or fetched, goes through updateAdapter. It merges the batch into articles, the
 * list the adapter reads, hands the highest and lowest ids to the loader and updates the empty
 * view.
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

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.params.ArticleParams;
import snk.ruogu.wenxue.app.activity.MainActivity;
import snk.ruogu.wenxue.app.adapter.ArticleListAdapter;
import snk.ruogu.wenxue.app.event.CheckedTabEvent;
import snk.ruogu.wenxue.app.event.LoadingEvent;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.data.loader.ArticleListLoader;
import snk.ruogu.wenxue.data.model.Article;

/**
 * 文学 fragment: the article list, shown from the cache and then refreshed from the network.
 */
public class WenxueFragment extends BaseFragment {

    private Pull2RefreshListView plvArticle;
    private ViewStub vsEmpty;
    private boolean isInflated = false;

    /**
     * Highest article id seen so far; it starts at 0.
     */
    private long fromId;
    /**
     * Lowest article id seen so far; it starts at Long.MAX_VALUE, so the first id lowers it.
     */
    private long toId = Long.MAX_VALUE;
    private ArticleListAdapter adapter;
    private ArticleListLoader loader = new ArticleListLoader();
    private List<Article> articles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_wenxue, null);
        ((TextView) view.findViewById(R.id.titlebar_tv)).setText("文学");
        plvArticle = (Pull2RefreshListView) view.findViewById(R.id.plv_article);
        vsEmpty = (ViewStub) view.findViewById(R.id.vs_empty);

        adapter = new ArticleListAdapter(activity, articles);
        plvArticle.setAdapter(adapter);
        plvArticle.setMode(PullToRefreshBase.Mode.BOTH);
        plvArticle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                plvArticle.updateTopLastUpdate(this);
                loader.loadNewData(loadFinish);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loader.loadMoreData(loadFinish);
            }
        });

        // Registered before any load starts; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        loader.loadFromCache(new ArticleParams.ArticleListResponse() {
            @Override
            public void onSuccess(List<Article> data) {
                updateAdapter(data);
                // Chaining the network request inside the cache callback means fromId and toId
                // already cover the cached articles when it is made. If the cache never calls
                // onSuccess, this method starts no network load.
                loader.loadNewData(loadFinish);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        loader.cancel();
        super.onDestroyView();
    }

    private final ArticleParams.ArticleListResponse loadFinish = new ArticleParams.ArticleListResponse() {
        @Override
        public void onSuccess(List<Article> data) {
            updateAdapter(data);
        }

        @Override
        public void onFinish(boolean success) {
            // The empty check is not repeated here, so a failed request leaves the empty view as
            // the last successful batch set it.
            plvArticle.onRefreshComplete();
        }
    };

    private void updateAdapter(List<Article> data) {
        // Example: with the list holding [9, 8] and a batch [10, 9], the result is [8, 10, 9],
        // fromId 10 and toId 8. A repeated article (by Article's equals) moves to the end.
        for (Article article : data) {
            if (articles.contains(article))
                articles.remove(article);
            articles.add(article);
            if (article.id > fromId)
                fromId = article.id;
            if (article.id < toId)
                toId = article.id;
        }
        adapter.notifyDataSetChanged();
        // The loader receives the id range after every batch, cached ones included.
        loader.updateIdx(fromId, toId);
        // The empty check runs even for an empty batch, so a cache with nothing in it shows the
        // empty view until the network answers.
        checkEmpty();
    }

    private void checkEmpty() {
        vsEmpty.setVisibility(View.GONE);
        if (adapter.getCount() == 0) {
            if (!isInflated) {
                vsEmpty.inflate();
                isInflated = true;
            }
            vsEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new article was written: loads it and brings this tab forward.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventRefreshTab(LoadingEvent ev) {
        // Other LoadingEvent kinds are ignored.
        if (ev.event == LoadingEvent.ON_WRITE_ARTICLE_COMPLETE) {
            loader.loadNewData(loadFinish);
            // Posted on the default EventBus with the WENXUE tab index, for whichever subscriber
            // handles CheckedTabEvent.
            EventBus.getDefault().post(new CheckedTabEvent(MainActivity.WENXUE));
        }
    }
}
