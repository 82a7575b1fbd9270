/*
 * Exercises the article list, detail and comment screens against the server, from writing articles
 * through the app's API to reading them back from the local cache. Each test counts the requests
 * on its queue: settle waits until each one queued so far has finished, while write, comments and
 * the other API helpers wait on their own callbacks. The list helpers find the ListView inside the
 * pull-to-refresh view, read its rows as Article objects and drag it with touch events.
 * openFromRow and openComments take the same route a reader's taps would.
 */
package snk.ruogu.wenxue.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import snk.ruogu.wenxue.AppTestCase;
import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.ArticleParams;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.app.activity.ArticleDetailActivity;
import snk.ruogu.wenxue.app.activity.CommentActivity;
import snk.ruogu.wenxue.app.activity.MainActivity;
import snk.ruogu.wenxue.app.activity.UserInfoActivity;
import snk.ruogu.wenxue.app.activity.ViewImageActivity;
import snk.ruogu.wenxue.app.adapter.ArticleListAdapter;
import snk.ruogu.wenxue.app.event.LoadingEvent;
import snk.ruogu.wenxue.config.ApiConfig;
import snk.ruogu.wenxue.data.loader.ArticleListLoader;
import snk.ruogu.wenxue.data.model.Article;
import snk.ruogu.wenxue.data.model.ArticleReply;
import snk.ruogu.wenxue.data.model.User;

public class ArticleTest extends AppTestCase {
    /**
     * A picture url under the API's base url, used as an article picture and as the url the web
     * view is asked to open.
     */
    private static final String PIC = ApiConfig.BASE_URL + "/files/avatar.png";
    /**
     * Requests queued minus requests finished on the queue the listener joined; zero means every
     * one has been answered.
     */
    private final AtomicInteger pending = new AtomicInteger();

    @Before
    public void countRequests() {
        RequestManager.mRequestQueue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            }
        });
    }

    /** Lets the server answer every request sent so far. */
    private void settle() {
        // Requests queued after this returns are not covered, and if the queue is swapped without
        // a new listener the count never changes.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pending.get() == 0;
            }
        });
    }

    /** Stores an article through the app's API as the signed-in user. */
    private static Article write(String title, String body, String... pictures) {
        final Article[] out = new Article[1];
        // The pictures go into a LinkedHashSet, which drops repeats and keeps their given order.
        RuoguAPI.getInstance().articleAPI.sendArticle(ArticleParams.getSendArticleParams(title, body, 1,
                new LinkedHashSet<>(Arrays.asList(pictures)), null), new ArticleParams.ArticleEntityResponse() {
            @Override
            public void onSuccess(Article data) {
                out[0] = data;
            }

            @Override
            public void onFinish(boolean success) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[0] != null;
            }
        });
        return out[0];
    }

    private static ListView list(MainActivity main) {
        // The list view sits inside the pull-to-refresh view under the platform's list id.
        return (ListView) main.findViewById(R.id.plv_article).findViewById(android.R.id.list);
    }

    private static Article row(ListView list, int position) {
        return (Article) list.getAdapter().getItem(position);
    }

    private static void waitForRows(final ListView list, final int count) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for at least count rows, so the wait also ends if more rows arrived.
                return list.getAdapter().getCount() >= count;
            }
        });
    }

    /** Drags the article list vertically by dy pixels. */
    private static void drag(MainActivity main, float dy) {
        View plv = main.findViewById(R.id.plv_article);
        long t = SystemClock.uptimeMillis();
        // A downward drag starts high and an upward one starts low, so the whole move stays on
        // screen: dy 300 goes from y 100 to 250, then 400; dy -300 goes from 700 to 550, then 400.
        float y = dy > 0 ? 100 : 700;
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 200, y + dy / 2, 0));
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 200, y + dy, 0));
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 200, y + dy, 0));
    }

    @Test
    public void listShowsServerPageNewestFirstAndTheCacheOnTheNextStart() {
        User author = signUp("列表作者");
        // Written in this order, the older one with a picture and the newer one without, so
        // newest-first puts newer at row 0.
        Article older = write("旧的文章", "第一篇", PIC);
        Article newer = write("新的文章", "第二篇");

        RequestManager.mRequestQueue.stop();    // the server is slow to answer
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        final View plv = first.get().findViewById(R.id.plv_article);
        // With the request held on the stopped queue and nothing cached yet, the list first shows
        // its empty-state text.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(plv.getRootView(), "这里还什么都没有");
            }
        });
        // Starting the queue releases the held request; once its page arrives, the empty-state
        // text must be gone.
        RequestManager.mRequestQueue.start();
        ListView list = list(first.get());
        waitForRows(list, 2);
        assertFalse(showsText(plv.getRootView(), "这里还什么都没有"));
        assertEquals(newer.id, row(list, 0).id);
        assertEquals(older.id, row(list, 1).id);
        // Built directly rather than through launch, so this test destroys it itself.
        first.pause().stop().destroy();

        // With the queue stopped again, the second main screen can fill its rows only from the
        // page the first one cached.
        RequestManager.mRequestQueue.stop();
        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
        list = list(main);
        waitForRows(list, 2);
        assertEquals(newer.id, row(list, 0).id);
        Article cached = row(list, 1);
        assertEquals("旧的文章", cached.title);
        assertEquals(author.name, cached.user.name);
        // The cached row keeps its title, its author's name and its picture list, not just the id.
        assertEquals(Collections.singletonList(PIC), cached.pictures);
        assertTrue(showsText(list, author.name));

        // A recycled row rebound to an article with no summary and no author shows neither.
        Article bare = new Article();
        bare.title = "无名";
        bare.createdAt = new Date();
        ArticleListAdapter adapter = new ArticleListAdapter(main, Arrays.asList(cached, bare));
        // Row 0 is built fresh and then handed back as the convert view for row 1, so the adapter
        // must clear the summary and author it set for the first article.
        View recycled = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.tv_article_summary)).getText().toString());
        assertEquals("", ((TextView) recycled.findViewById(R.id.tv_article_author)).getText().toString());

        // Offline, a loader shows the cached page once, not again when its request fails.
        goOffline();
        // goOffline replaced the queue, so the counter is reset and a listener is added to the new
        // one.
        pending.set(0);
        countRequests();
        final List<Article> shown = new ArrayList<>();
        final List<Article> again = new ArrayList<>();
        ArticleListLoader loader = new ArticleListLoader();
        loader.loadNewData(new ArticleParams.ArticleListResponse() {
            @Override
            public void onSuccess(List<Article> data) {
                shown.addAll(data);
            }
        });
        // Waits for the failing request, so that any delivery it causes happens before the
        // comparison below.
        settle();
        loader.loadFromCache(new ArticleParams.ArticleListResponse() {
            @Override
            public void onSuccess(List<Article> data) {
                again.addAll(data);
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !again.isEmpty();
            }
        });
        // Equal sizes mean the first callback received the cached page once; a second delivery
        // after the failed request would have doubled it.
        assertEquals(again.size(), shown.size());
        RequestManager.mRequestQueue = null;    // as before the app's first request
        // resetProcessState accepts a null queue and makes a new one for the next test.
        loader.cancel();
    }

    @Test
    public void pullingDownAsksNewerAndPullingUpOlder() {
        signUp("翻页作者");
        // Eleven articles in all, one more than the first page holds, so the oldest is left for
        // the older page.
        Article oldest = write("最早", "零");
        for (int i = 1; i <= 10; i++) {
            write("第" + i + "篇", "内容" + i);
        }
        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
        ListView list = list(main);
        waitForRows(list, 10);
        assertFalse(list.getAdapter().getCount() > 10);

        Article fresh = write("最新", "新");
        // A downward pull asks for articles newer than the top row, bringing in the one written
        // after the list loaded.
        drag(main, 300);
        waitForRows(list, 11);
        assertEquals(fresh.id, row(list, 0).id);

        // Row 10 is the last row; the short idle lets the list lay out before the upward pull asks
        // for older articles, which adds the oldest at row 11.
        list.setSelection(10);
        idleFor(100);
        drag(main, -300);
        waitForRows(list, 12);
        assertEquals(oldest.id, row(list, 11).id);
    }

    @Test
    public void writtenArticleIsLoadedAndItsTabComesForward() {
        signUp("新作者");
        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
        final ListView list = list(main);
        // Lets the list's first load finish before the test switches tabs and writes.
        settle();
        main.findViewById(R.id.rb_community).performClick();
        final Article article = write("刚写好", "新作");

        // Posting this completion event makes the main screen reload the list and bring the
        // article tab forward, even though the community tab is selected.
        EventBus.getDefault().post(new LoadingEvent(LoadingEvent.ON_WRITE_ARTICLE_COMPLETE));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0 && row(list, 0).id == article.id;
            }
        });
        assertEquals(R.id.rb_wenxue, ((RadioGroup) main.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
        assertTrue(list.isShown());
    }

    private ArticleDetailActivity openFromRow(Article article) {
        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
        ListView list = list(main);
        waitForRows(list, 1);
        assertEquals(article.id, row(list, 0).id);
        // The first visible row is the newest article, so clicking it opens that article's detail.
        list.getChildAt(0).performClick();
        ArticleDetailActivity detail = startNext(main, ArticleDetailActivity.class);
        // Lets the detail screen's own requests finish before its views are checked.
        settle();
        return detail;
    }

    @Test
    public void detailFromARowShowsTheArticleAndLikesOnce() {
        User author = signUp("详情作者");
        Article article = write("详情标题", "详情正文", PIC);
        final ArticleDetailActivity detail = openFromRow(article);

        assertTrue(showsText(detail.getWindow().getDecorView(), "详情标题"));
        assertTrue(showsText(detail.getWindow().getDecorView(), author.name));
        // A just-written article shows a relative time of one minute ago.
        assertTrue(showsText(detail.getWindow().getDecorView(), "1分钟前"));
        WebView web = (WebView) detail.findViewById(R.id.wv_article_detail);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        // The body is wrapped in a paragraph, the picture becomes a link to its url, and the page
        // carries the template's styling.
        assertTrue(page.data.contains("<p>详情正文</p>"));
        assertTrue(page.data.contains("<a href=\"" + PIC + "\""));
        assertTrue(page.data.contains("line-height"));   // from assets/article_detail.html

        // Asking the page's client to open the picture url starts the image screen with that url.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PIC);
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(PIC, image.getStringExtra(ViewImageActivity.KEY_OPEN_IMAGE_URL));
        detail.findViewById(R.id.tv_article_author).performClick();
        Intent user = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertTrue(user.getStringExtra(UserInfoActivity.KEY_USER_JSON).contains(author.name));

        final TextView likes = (TextView) detail.findViewById(R.id.tv_post_like_count);
        detail.findViewById(R.id.ll_like).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(likes.getText().toString());
            }
        });
        // The second like is refused within the click, by a toast and with no wait, and the count
        // stays 1.
        detail.findViewById(R.id.ll_like).performClick();
        assertEquals("你已经喜欢了本文章~", ShadowToast.getTextOfLatestToast());
        assertEquals("1", likes.getText().toString());
    }

    @Test
    public void detailByIdWaitsWithItsDialogThenShowsTheArticle() {
        signUp("按号作者");
        Article article = write("按号打开", "按号正文");
        RequestManager.mRequestQueue.stop();    // the server is slow to answer
        ArticleDetailActivity detail = launch(ArticleDetailActivity.class,
                intentFor(ArticleDetailActivity.class).putExtra(ArticleDetailActivity.KEY_AID, article.id));
        // The loading dialog is the latest dialog and stays showing while the request is held.
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertTrue(showsText(wait.getWindow().getDecorView(), "加载中"));
        // Once the queue runs, the article arrives, the dialog closes, and the title and body are
        // shown.
        RequestManager.mRequestQueue.start();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !wait.isShowing();
            }
        });
        assertTrue(showsText(detail.getWindow().getDecorView(), "按号打开"));
        WebView web = (WebView) detail.findViewById(R.id.wv_article_detail);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>按号正文</p>"));
    }

    @Test
    public void aMissingArticleOrALikeTheServerRefusesSaysItFailed() {
        signUp("失败作者");
        Article article = write("喜欢两次", "正文");
        // The article travels as its string form under KEY_ARTICLE, so this screen has no id to
        // load.
        Intent open = intentFor(ArticleDetailActivity.class).putExtra(ArticleDetailActivity.KEY_ARTICLE, article.toString());
        final TextView likes = (TextView) launch(ArticleDetailActivity.class, open).findViewById(R.id.tv_post_like_count);
        settle();
        ((View) likes.getParent()).performClick();
        // The like row is found as the count's parent; the count becomes 1 when the server accepts
        // the like.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(likes.getText().toString());
            }
        });
        ArticleDetailActivity again = launch(ArticleDetailActivity.class, open);   // forgets the like
        settle();
        // This screen does not know of the earlier like, so it sends one; the server refuses it, a
        // toast reports the failure, and the count stays 1.
        again.findViewById(R.id.ll_like).performClick();
        waitForToast("操作失败！");
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_post_like_count)).getText().toString());

        ArticleDetailActivity missing = launch(ArticleDetailActivity.class,
                intentFor(ArticleDetailActivity.class).putExtra(ArticleDetailActivity.KEY_AID, 987654321L));
        final Dialog wait = ShadowDialog.getLatestDialog();
        waitForToast("加载失败！");
        // The load-failure toast comes with the wait dialog closing.
        assertFalse(wait.isShowing());
        for (int id : new int[]{R.id.ll_like, R.id.ll_comment, R.id.tv_article_author}) {
            missing.findViewById(id).performClick();  // nothing to like, comment on or open
        }
        // With no article loaded, the like, comment and author clicks start no screen.
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    private static CommentActivity openComments(Article article) {
        ArticleDetailActivity detail = launch(ArticleDetailActivity.class,
                intentFor(ArticleDetailActivity.class).putExtra(ArticleDetailActivity.KEY_ARTICLE, article.toString()));
        detail.findViewById(R.id.ll_comment).performClick();
        return startNext(detail, CommentActivity.class);
    }

    private static void waitForComment(final CommentActivity screen, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(screen.findViewById(R.id.plv_article_comment), text);
            }
        });
    }

    @Test
    public void commentsAreListedAndPublishedFromTheFieldAndTheDialog() {
        signUp("评论者");
        final Article article = write("有评论的文章", "正文");
        final ArticleReply[] sent = new ArticleReply[1];
        // The first comment is sent through the API before the screen opens, so the list must load
        // it from the server.
        RuoguAPI.getInstance().articleAPI.sendArticleReply(article.id, "第一条评论",
                new ArticleParams.ArticleReplyEntityResponse() {
                    @Override
                    public void onSuccess(ArticleReply data) {
                        sent[0] = data;
                    }

                    @Override
                    public void onFinish(boolean success) {
                    }
                });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent[0] != null;
            }
        });
        CommentActivity screen = openComments(article);
        waitForComment(screen, "第一条评论");

        ((EditText) screen.findViewById(R.id.et_comment)).setText("底部发的");
        screen.findViewById(R.id.tv_publish_comment).performClick();
        waitForComment(screen, "底部发的");
        // Publishing from the bottom field empties the field after the comment appears.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_comment)).getText().toString());

        screen.findViewById(R.id.iv_write_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("对话框发的");
        dialog.findViewById(R.id.tv_publish).performClick();
        waitForComment(screen, "对话框发的");
        assertFalse(dialog.isShowing());

        // Comments page by from and to, and a cached one saves again.
        assertEquals(2, comments(article.id, sent[0].id, null).size());
        // Two comments come after the first one's id and none before it, so paging from it gives 2
        // and paging to it gives 0.
        assertEquals(0, comments(article.id, null, sent[0].id).size());
        final ArticleReply[] cached = new ArticleReply[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the local table until a row with the first comment's id has been saved.
                cached[0] = new Select().from(ArticleReply.class).where("Rid = ?", sent[0].id).executeSingle();
                return cached[0] != null;
            }
        });
        // Saving the cached comment again returns the same row id, so a repeat save updates the
        // row instead of adding one.
        assertEquals(cached[0].getId(), cached[0].saveOrUpdate().getId());
    }

    private static List<ArticleReply> comments(long articleId, Long from, Long to) {
        final List<List<ArticleReply>> page = new ArrayList<>();
        // The arguments are a from id, a to id and a page size of 10, and either bound may be
        // null; only the first delivered page is returned.
        RuoguAPI.getInstance().articleAPI.getArticleReplyRequest(articleId).getListById(from, to, 10,
                new ArticleParams.ArticleReplyListResponse() {
                    @Override
                    public void onSuccess(List<ArticleReply> data) {
                        page.add(data);
                    }
                });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !page.isEmpty();
            }
        });
        return page.get(0);
    }

    @Test
    public void emptyCommentSendsNothingAndARefusedOneKeepsItsText() {
        signUp("空评论者");
        Article article = write("没有评论", "正文");
        CommentActivity screen = openComments(article);
        settle();
        screen.findViewById(R.id.tv_publish_comment).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertTrue(showsText(message.getWindow().getDecorView(), "内容不能为空"));
        // No request was counted, so the empty comment was refused on the phone and never sent.
        assertEquals(0, pending.get());

        EditText field = (EditText) screen.findViewById(R.id.et_comment);
        field.setText("   ");    // the server refuses blank text
        screen.findViewById(R.id.tv_publish_comment).performClick();
        waitForToast("提交失败！");
        // After the server's refusal, the field keeps its text for another try.
        assertEquals("   ", field.getText().toString());
    }
}
