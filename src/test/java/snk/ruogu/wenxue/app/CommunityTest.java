/*
 * Robolectric tests for the community screens: the post and tweet lists inside MainActivity and
 * the post and tweet detail screens. Each test first signs up a fresh user, then creates posts,
 * replies or tweets through the RuoguAPI singleton. The helpers block until the success callback
 * fills a one-element array. The tests then launch activities and read rows by asking the list
 * adapters for views. Some tests stop the shared RequestManager queue and start the screen again,
 * to show that rows come back from the ActiveAndroid tables without a server answer.
 */
package snk.ruogu.wenxue.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import snk.ruogu.wenxue.AppTestCase;
import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.PostParams;
import snk.ruogu.wenxue.api.params.TweetParams;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.app.activity.MainActivity;
import snk.ruogu.wenxue.app.activity.PostDetailActivity;
import snk.ruogu.wenxue.app.activity.TweetDetailActivity;
import snk.ruogu.wenxue.app.activity.UserInfoActivity;
import snk.ruogu.wenxue.app.activity.ViewImageActivity;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.config.ApiConfig;
import snk.ruogu.wenxue.data.model.Post;
import snk.ruogu.wenxue.data.model.PostReply;
import snk.ruogu.wenxue.data.model.Tweet;
import snk.ruogu.wenxue.data.model.TweetReply;
import snk.ruogu.wenxue.data.model.User;

public class CommunityTest extends AppTestCase {
    /**
     * Image URL on the API host. The query suffixes such as "?2" make distinct strings, so the
     * LinkedHashSet built in post() keeps all five pictures instead of folding duplicates into
     * one.
     */
    private static final String PIC = ApiConfig.BASE_URL + "/files/avatar.png";

    /**
     * Adds the first 8 characters of a random UUID, e.g. "poster" becomes "poster3f2a9c1b", so
     * names and titles from different tests and runs never match each other.
     */
    private static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Sends a post whose body is "正文" plus the title; the detail tests look for that body in the
     * rendered HTML. It blocks until onSuccess stores the server's Post. Pictures keep the order
     * given, and equal strings collapse into one. onFinish ignores failure, so on a failed send
     * out[0] stays null and waitFor's condition never holds.
     */
    private static Post post(String title, long schoolId, String... pics) {
        // A one-element array, because the anonymous callback can only write through a final
        // reference.
        final Post[] out = new Post[1];
        RuoguAPI.getInstance().postAPI.sendPost(PostParams.getSendPostParams(title, "正文" + title,
                schoolId, new LinkedHashSet<>(Arrays.asList(pics))), new PostParams.PostEntityResponse() {
            @Override
            public void onSuccess(Post data) {
                out[0] = data;
            }

            @Override
            public void onFinish(boolean success) {
            }
        });
        waitFor(out);
        return out[0];
    }

    /**
     * Sends a reply to post pid and waits for the stored PostReply. The tests pass -1 as replyId
     * for a reply that answers no floor.
     */
    private static PostReply postReply(long pid, long replyId, String text) {
        final PostReply[] out = new PostReply[1];
        RuoguAPI.getInstance().postAPI.sendPostReply(pid, replyId, text, new PostParams.PostReplyEntityResponse() {
            @Override
            public void onSuccess(PostReply data) {
                out[0] = data;
            }

            @Override
            public void onFinish(boolean success) {
            }
        });
        waitFor(out);
        return out[0];
    }

    /**
     * Sends a tweet and waits for the stored Tweet. The tests use schoolId 0 for a tweet with no
     * school.
     */
    private static Tweet tweet(long schoolId, String content, String... pics) {
        final Tweet[] out = new Tweet[1];
        RuoguAPI.getInstance().tweetAPI.sendTweet(content, schoolId, new LinkedHashSet<>(Arrays.asList(pics)),
                new TweetParams.TweetEntityResponse() {
                    @Override
                    public void onSuccess(Tweet data) {
                        out[0] = data;
                    }

                    @Override
                    public void onFinish(boolean success) {
                    }
                });
        waitFor(out);
        return out[0];
    }

    /**
     * Shared by all three senders. It polls until the callback has put anything non-null in the
     * first slot.
     */
    private static void waitFor(final Object[] out) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[0] != null;
            }
        });
    }

    /** Waits until the list shows at least n rows (header included). */
    private static void waitForRows(final ListView list, final int n) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the screen sets one, so it is checked first to avoid a
                // NullPointerException while polling.
                return list.getAdapter() != null && list.getAdapter().getCount() >= n;
            }
        });
    }

    /** The row the list's adapter shows at this position. */
    private static View row(ListView list, int position) {
        // Passes no convertView, so a fresh row is built and bound. This works even if the list
        // was never laid out and has no child views.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Measures and places the view at a fixed 480 by 4000 pixels. The list then creates child rows
     * for getChildAt, and the touch points used by pull() fall inside its bounds.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    /** Drags the list down (dy > 0) or up (dy < 0) and lets go. */
    private static void pull(View v, float dy) {
        layOut(v);
        long t = SystemClock.uptimeMillis();
        // The start point is picked so the whole drag stays on screen. Pulling down (dy=200) goes
        // 100, 200, 300; pulling up (dy=-200) goes 1000, 900, 800.
        float y = dy > 0 ? 100 : 1000;
        // Sends down, a move halfway, then up, 20 ms apart, all at x=100. This is the gesture the
        // pull-to-refresh widget reacts to.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    private static ListView postList(MainActivity main) {
        // The adapter lives on the inner ListView, not on the pull-to-refresh wrapper.
        return ((Pull2RefreshListView) main.findViewById(R.id.plv_post)).getRefreshableView();
    }

    private static MainActivity community() {
        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
        // MainActivity opens on another tab, so the community radio button is tapped to show the
        // post list.
        main.findViewById(R.id.rb_community).performClick();
        return main;
    }

    /**
     * Scans the adapter in order and returns the first index whose Post title matches, or -1 when
     * it is absent. Every item is cast to Post, so it only suits post lists.
     */
    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Post) list.getAdapter().getItem(i)).title.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void postListShowsNewestFirstAndOpensThePost() {
        signUp(unique("poster"));
        String older = unique("older");
        String newer = unique("newer");
        // The older post has school 1 and five pictures, and gets one reply. The newer one is sent
        // later with school 0 and no pictures, so it should sort to row 0.
        Post withPics = post(older, 1, PIC, PIC + "?2", PIC + "?3", PIC + "?4", PIC + "?5");
        postReply(withPics.id, -1, "沙发");
        post(newer, 0);

        MainActivity main = community();
        ListView list = postList(main);
        waitForRows(list, 2);
        // Without a layout pass the list has no children, and getChildAt would return null.
        layOut(main.findViewById(R.id.plv_post));
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals(newer, text(first, R.id.tv_article_title));
        assertEquals(View.GONE, first.findViewById(R.id.gv_images).getVisibility());
        assertEquals(older, text(second, R.id.tv_article_title));
        assertEquals("星河大学", text(second, R.id.tv_node));
        // The single reply "沙发" becomes the comment count "1". School 1 shows as "星河大学".
        assertEquals("1", text(second, R.id.tv_comment_count));
        assertEquals("0", text(second, R.id.tv_post_like_count));
        assertEquals(View.GONE, second.findViewById(R.id.tv_article_nice_tip).getVisibility());
        GridView grid = (GridView) second.findViewById(R.id.gv_images);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(5, grid.getChildCount());
        // The row that showed a school, rebound to a post without one, shows none.
        assertEquals("", text(list.getAdapter().getView(0, row(list, 1), list), R.id.tv_node));

        // Tapping the row should start the detail screen. startNext picks up that started
        // activity.
        second.performClick();
        PostDetailActivity detail = startNext(main, PostDetailActivity.class);
        assertEquals(older, text(detail.getWindow().getDecorView(), R.id.tv_article_title));
        WebView web = (WebView) detail.findViewById(R.id.wv_post_content);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>正文" + older + "</p>"));
    }

    @Test
    public void postListPagesBothWaysAndStartsFromTheCache() {
        signUp(unique("pager"));
        // Eleven posts, one more than the first page holds. Titles p10 down to p1 fill rows 0 to
        // 9, and p0 is left for the older page.
        String[] titles = new String[11];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = unique("p" + i + "-");
            post(titles[i], 0);
        }
        final MainActivity main = community();
        final ListView list = postList(main);
        waitForRows(list, 10);
        assertEquals(0, rowOf(list, titles[10]));
        assertEquals(9, rowOf(list, titles[1]));
        assertEquals(-1, rowOf(list, titles[0]));

        // Dragging up past the end loads the next older page. Its one post p0 is appended at row
        // 10.
        pull(main.findViewById(R.id.plv_post), -200);   // up: the older page
        waitForRows(list, 11);
        assertEquals(10, rowOf(list, titles[0]));

        final String newest = unique("new");
        // Posted after the list loaded, so it only appears once a pull-down fetches newer posts.
        // It then has to reach row 0.
        post(newest, 0);
        pull(main.findViewById(R.id.plv_post), 200);    // down: what is newer
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(list, newest) == 0;
            }
        });

        // A later start shows the saved page even with no answer from the server.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the newest post is saved in the Post table (column Title). Only then
                // does stopping the queue leave a cache that holds it.
                return new Select().from(Post.class).where("Title = ?", newest)
                        .executeSingle() != null;
            }
        });
        // Stopping the shared Volley queue stops all further network answers, so the next screen
        // can only fill from the database.
        RequestManager.mRequestQueue.stop();
        ListView again = postList(community());
        waitForRows(again, 10);
        assertEquals(0, rowOf(again, newest));
        assertEquals(newest, text(row(again, 0), R.id.tv_article_title));

        // A post stored while the app was closed shows on the next start, with no pull.
        resetProcessState();
        // This post exists only on the server when the screen starts. Seeing it at row 0 without a
        // pull shows that a fresh start also asks the server.
        final String latest = unique("latest");
        post(latest, 0);
        final ListView started = postList(community());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(started, latest) == 0;
            }
        });
    }

    @Test
    public void tweetListShowsTweetsWithLinksAndOpensTheTweet() {
        String friendName = unique("友");
        // The friend is signed up first and the tweeter second. The tweets are sent after the
        // second sign-up, and the @ link has to point to the friend's id.
        User friend = signUp(friendName);
        signUp(unique("tweeter"));
        Tweet plain = tweet(0, "第一条");   // no school
        // Sent after plain, with school 2 and one picture, so it should be row 0 and the only row
        // with an image.
        final Tweet withAt = tweet(2, "你好 @" + friendName + " 看图", PIC);

        MainActivity main = community();
        main.findViewById(R.id.rb_tweet).performClick();
        Pull2RefreshListView plv = (Pull2RefreshListView) main.findViewById(R.id.plv_tweet);
        assertEquals(View.VISIBLE, plv.getVisibility());
        ListView list = plv.getRefreshableView();
        waitForRows(list, 2);
        assertEquals(withAt.id, ((Tweet) list.getAdapter().getItem(0)).id);
        assertEquals(plain.id, ((Tweet) list.getAdapter().getItem(1)).id);
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_tweet_img).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_tweet_img).getVisibility());
        assertEquals("晨光学院", text(first, R.id.tv_node));
        // Reusing row 0's view for the plain tweet must clear the school name it showed before.
        // Otherwise a recycled row would keep "晨光学院".
        assertEquals("", text(list.getAdapter().getView(1, row(list, 0), list), R.id.tv_node));
        TextView like = (TextView) first.findViewById(R.id.tv_tweet_like_count);
        assertEquals("0", like.getText().toString());
        // A tweet the user has not liked shows count "0" with the outline heart drawable.
        assertEquals(R.drawable.icon_heart_o, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());

        TextView content = (TextView) first.findViewById(R.id.tv_tweet_content);
        Spanned spanned = (Spanned) content.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Only the "@name" part of the text is a link; "你好" and "看图" stay plain.
        assertEquals(1, links.length);
        assertEquals("@" + friendName, spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        // The start triggered by the span is read from the application's shadow, not from the
        // activity's.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend.id, profile.getLongExtra(UserInfoActivity.KEY_USER_ID, -1));

        first.performClick();
        TweetDetailActivity detail = startNext(main, TweetDetailActivity.class);
        assertTrue(showsText(detail.getWindow().getDecorView(), "你好 @" + friendName + " 看图"));

        // A later start shows the cached rows, each with its school.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the tweet to be stored in the Tweet table (column Tid) before the
                // queue is stopped, so the cached start has it.
                return new Select().from(Tweet.class).where("Tid = ?", withAt.id)
                        .executeSingle() != null;
            }
        });
        RequestManager.mRequestQueue.stop();
        MainActivity again = community();
        again.findViewById(R.id.rb_tweet).performClick();
        ListView cached = ((Pull2RefreshListView) again.findViewById(R.id.plv_tweet)).getRefreshableView();
        waitForRows(cached, 2);
        assertEquals(withAt.id, ((Tweet) cached.getAdapter().getItem(0)).id);
        assertEquals("晨光学院", text(row(cached, 0), R.id.tv_node));
    }

    @Test
    public void postDetailShowsContentRepliesAndAnswersAFloor() {
        String name = unique("floor");
        signUp(name);
        // Two plain replies make floors 1 and 2. The header then reads "共2条回帖".
        Post post = post(unique("detail"), 0);
        final PostReply first = postReply(post.id, -1, "一楼的话");
        postReply(post.id, -1, "二楼的话");

        Intent intent = intentFor(PostDetailActivity.class).putExtra(PostDetailActivity.KEY_PID, post.id);
        PostDetailActivity detail = launch(PostDetailActivity.class, intent);
        final ListView list = (ListView) detail.findViewById(R.id.plv_post_comments);
        waitForRows(list, 2);
        WebView web = (WebView) detail.findViewById(R.id.wv_post_content);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>正文" + post.title + "</p>"));
        assertTrue(html.contains("<!DOCTYPE html>"));
        assertEquals("共2条回帖", text(detail.findViewById(android.R.id.content), R.id.tv_reply_count));
        View floor1 = row(list, 0);
        assertEquals("1楼", text(floor1, R.id.tv_floor));
        assertEquals("一楼的话", text(floor1, R.id.tv_reply_content));
        assertEquals("2楼", text(row(list, 1), R.id.tv_floor));

        EditText et = (EditText) detail.findViewById(R.id.et_comment);
        // Tapping a floor's user name or reply text picks that floor as the target. The hint shows
        // "回复：N楼 " plus the poster's name, and the second tap replaces the first.
        row(list, 1).findViewById(R.id.tv_user_name).performClick();
        assertEquals("回复：2楼 " + name, et.getHint().toString());
        floor1.findViewById(R.id.tv_reply_content).performClick();
        assertEquals("回复：1楼 " + name, et.getHint().toString());
        et.setText("回一楼");
        detail.findViewById(R.id.tv_publish_comment).performClick();
        waitForRows(list, 3);
        PostReply answer = (PostReply) list.getAdapter().getItem(2);
        // The reply to floor 1 becomes floor 3. Its replyId is floor 1's reply id.
        assertEquals(3, answer.floor);
        assertEquals(first.id, answer.replyId);
        et.setText("不回谁");  // the next comment answers no floor
        detail.findViewById(R.id.tv_publish_comment).performClick();
        waitForRows(list, 4);
        // After a reply is sent the target is cleared, so this comment has replyId 0 and the hint
        // goes back to "写评论...".
        assertEquals(0, ((PostReply) list.getAdapter().getItem(3)).replyId);
        assertEquals("写评论...", et.getHint().toString());

        final TextView likes = (TextView) detail.findViewById(R.id.tv_post_like_count);
        assertEquals("0", likes.getText().toString());
        likes.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return likes.getText().toString().equals("1");
            }
        });

        // A second like on the same post is refused. The failure toast appears and the count stays
        // at "1".
        likes.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "操作失败!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("1", likes.getText().toString());

        // An empty comment is not sent; a dialog reports "内容不能为空".
        et.setText("");
        detail.findViewById(R.id.tv_publish_comment).performClick();
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "内容不能为空"));
    }

    @Test
    public void tweetDetailRepliesAndLikesOnceAndOpensThePicture() {
        signUp(unique("liker"));
        Tweet tweet = tweet(2, "有图的冒泡", PIC);
        Intent intent = intentFor(TweetDetailActivity.class).putExtra(TweetDetailActivity.KEY_TID, tweet.id);
        TweetDetailActivity detail = launch(TweetDetailActivity.class, intent);
        final View root = detail.getWindow().getDecorView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, "有图的冒泡");
            }
        });
        ListView list = ((Pull2RefreshListView) detail.findViewById(R.id.plv_comment)).getRefreshableView();
        // Before any reply the adapter already reports one item, so the first reply lands at
        // position 1.
        assertEquals(1, list.getAdapter().getCount());

        ((EditText) detail.findViewById(R.id.et_comment)).setText("楼下说");
        detail.findViewById(R.id.tv_publish_comment).performClick();
        waitForRows(list, 2);
        assertEquals("楼下说", ((TweetReply) list.getAdapter().getItem(1)).content);
        assertEquals("楼下说", text(row(list, 1), R.id.tv_reply_content));

        final TextView likes = (TextView) detail.findViewById(R.id.tv_tweet_like_count);
        likes.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return likes.getText().toString().equals("1");
            }
        });
        // A liked tweet switches to the red heart drawable.
        assertEquals(R.drawable.icon_heart_red, shadowOf(likes.getCompoundDrawables()[0]).getCreatedFromResId());
        // The second like is refused at once with a toast. The assertion runs right after the
        // click, with no waiting.
        likes.performClick();
        assertEquals("你已经喜欢过了~", ShadowToast.getTextOfLatestToast());

        // Tapping the picture opens ViewImageActivity with the tweet's image URL.
        detail.findViewById(R.id.iv_tweet_img).performClick();
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(PIC, image.getStringExtra(ViewImageActivity.KEY_OPEN_IMAGE_URL));
    }

    @Test
    public void detailsOfUnknownIdsReportTheFailure() {
        signUp(unique("ghost"));
        List<Class<? extends Activity>> screens = Arrays.<Class<? extends Activity>>asList(
                PostDetailActivity.class, TweetDetailActivity.class);
        for (Class<? extends Activity> type : screens) {
            // Clears earlier toasts so the wait below cannot be met by the first screen's message.
            ShadowToast.reset();
            // Sets both "post_id" and "tweet_id" to the same unknown id, so one intent shape
            // serves both screen types.
            Activity screen = launch(type, intentFor(type).putExtra("post_id", 999999L).putExtra("tweet_id", 999999L));
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "加载失败！".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // After the failed load the progress dialog must no longer be showing.
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
            // with nothing loaded, the screen's taps and pulls do nothing
            ((EditText) screen.findViewById(R.id.et_comment)).setText("有人吗");
            screen.findViewById(R.id.iv_avatar).performClick();
            screen.findViewById(R.id.tv_publish_comment).performClick();
            if (type == TweetDetailActivity.class) {
                pull(screen.findViewById(R.id.plv_comment), 200);
            }
            // Runs pending work for 100 ms of clock time. The screen must still be open, so taps
            // on an unloaded screen neither crash nor close it.
            idleFor(100);
            assertFalse(screen.isFinishing());
        }
    }
}
