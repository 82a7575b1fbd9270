/*
 * Runs user-facing flows against the server at ApiConfig.BASE_URL. Set-up data such as users,
 * articles, posts, tweets, follows and likes is created through api and create, acting as whoever
 * BaseApplication.AUTH_TOKEN currently names; the screens are then launched and checked for the
 * rows, toasts and started intents that data should produce. signUp switches the signed-in user,
 * so order matters: content is made as one user, then another user is signed up or restored with
 * signInAs before the screen under test opens. Names carry a base-36 time suffix, so each test's
 * users and texts are distinct. Lists are read only through their attached child views, and loads
 * are awaited with waitUntil-based helpers.
 */
package snk.ruogu.wenxue.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import snk.ruogu.wenxue.AppTestCase;
import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.activity.AboutMeActivity;
import snk.ruogu.wenxue.app.activity.ArcMenuActivity;
import snk.ruogu.wenxue.app.activity.ArticleDetailActivity;
import snk.ruogu.wenxue.app.activity.FeedBackActivity;
import snk.ruogu.wenxue.app.activity.FollowingUserActivity;
import snk.ruogu.wenxue.app.activity.MainActivity;
import snk.ruogu.wenxue.app.activity.PostDetailActivity;
import snk.ruogu.wenxue.app.activity.TweetDetailActivity;
import snk.ruogu.wenxue.app.activity.UserInfoActivity;
import snk.ruogu.wenxue.app.activity.UserVisitorActivity;
import snk.ruogu.wenxue.app.activity.ViewImageActivity;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.config.ApiConfig;
import snk.ruogu.wenxue.data.model.User;

public class UserTest extends AppTestCase {

    /** A unique user name that the server's @ pattern takes whole. */
    private static String name(String prefix) {
        // Long.toString in radix 36 uses only 0-9 and a-z, so the name stays alphanumeric. E.g. a
        // nanoTime of 1000 gives "rs" (27*36+28), so name("s") returns "srs".
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** Calls the server directly as the signed-in user (set-up only); returns the payload. */
    private static JsonObject api(String method, String path, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConfig.BASE_URL + path).openConnection();
        c.setRequestMethod(method);
        // The token goes inside literal braces after "Bearer ", and whoever signed up or signed in
        // last is the caller.
        c.setRequestProperty("Authorization", "Bearer {" + BaseApplication.AUTH_TOKEN + "}");
        if (form.length > 0) {
            StringBuilder sb = new StringBuilder();
            // form holds alternating key/value pairs. Only the values are URL-encoded and the keys
            // go raw, so ("title", "a b") becomes title=a+b. An odd count throws
            // ArrayIndexOutOfBoundsException on the last key.
            for (int i = 0; i < form.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            // setDoOutput must come before getOutputStream, which would otherwise refuse to give a
            // body stream.
            c.setDoOutput(true);
            c.getOutputStream().write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for HTTP error statuses, so a failed call fails the
        // test here. The "\\A" delimiter makes Scanner return the whole body as one token.
        try (InputStream in = c.getInputStream()) {
            JsonObject o = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            // The JSON's own status_code must also be 200; the whole body serves as the assertion
            // message.
            assertEquals(o.toString(), 200, o.get("status_code").getAsInt());
            // Callers that chain .get on the result need an object message; any other kind of
            // message yields null.
            return o.get("message").isJsonObject() ? o.getAsJsonObject("message") : null;
        }
    }

    private static long create(String kind, String text) throws Exception {
        String path = "/" + kind + "/store";
        // Tweets send only content. Articles send title and body. Any other kind, such as post,
        // sends title and content. Both fields carry the same text, and the id is read from the
        // created item in the message.
        JsonObject o = kind.equals("tweet") ? api("POST", path, "content", text)
                : api("POST", path, "title", text, kind.equals("article") ? "body" : "content", text);
        return o.get("id").getAsLong();
    }

    private static void signInAs(String token, long id) {
        // Restores an earlier user by writing the static token and id that api and the app read.
        // signUp overwrites them, so tests capture them right after each sign-up.
        BaseApplication.AUTH_TOKEN = token;
        BaseApplication.USER_ID = id;
    }

    /** The shown row of the list that shows this text, or null. */
    private static View row(ListView list, String text) {
        // Only the currently attached child views are searched, not every adapter item, so a row
        // scrolled off screen reads as null. The first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View waitForRow(final ListView list, final String text) {
        // The callable can only report a boolean, so the row is looked up again once it exists.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, text) != null;
            }
        });
        return row(list, text);
    }

    private static void waitForImage(final ImageView view) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Callers later cast the drawable to BitmapDrawable to read its bitmap, so the
                // wait lasts until that type is in place.
                return view.getDrawable() instanceof BitmapDrawable;
            }
        });
    }

    private static ListView list(Activity a, int id) {
        // Screens keep their ListView inside a Pull2RefreshListView, and the tests work with the
        // inner list.
        return ((Pull2RefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The parent of the TextView under root that shows this label (an arc menu item), or null. */
    private static View item(View root, String label) {
        // Depth-first search that returns the parent of the first TextView whose text equals
        // label, because the parent is the clickable item. A match at root itself returns root's
        // parent.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = item(((ViewGroup) root).getChildAt(i), label);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static void clickMenuItem(Activity menu, String label) {
        // Throws NullPointerException when no item shows the label.
        item(menu.findViewById(R.id.arc_menu), label).performClick();
    }

    @Test
    public void signInSucceedsOnceADay() {
        // A newly signed-up user has not signed in today, so the first tap must succeed.
        signUp(name("s"));
        final ArcMenuActivity first = launch(ArcMenuActivity.class, intentFor(ArcMenuActivity.class));
        clickMenuItem(first, "签到");
        waitForToast("签到成功");
        // The menu closes itself after a successful sign-in. The second tap comes from a new
        // launch of the menu and must report that the day's sign-in is already done.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.isFinishing();
            }
        });
        clickMenuItem(launch(ArcMenuActivity.class, intentFor(ArcMenuActivity.class)), "签到");
        waitForToast("已经签过到了");
    }

    /** The intent that the activity started next, which must open the given screen. */
    private static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the oldest unread intent off the shadow's queue, so
        // successive clicks pair with successive calls in order. The check fails at once if a
        // different screen was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void followingFeedNamesEachKindAndOpensIt() throws Exception {
        String author = name("f");
        signUp(author);
        // signUp leaves the new user's id in BaseApplication.USER_ID; it is read here before the
        // next signUp replaces it.
        long authorId = BaseApplication.USER_ID;
        long article = create("article", "feed article");
        long post = create("post", "feed post");
        long tweet = create("tweet", "feed tweet");
        // The reader signs up last, so the follow call and the launched main screen both act as
        // the reader.
        signUp(name("r"));
        api("POST", "/user/" + authorId + "/follow");

        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
        main.findViewById(R.id.rb_follower).performClick();
        ListView feed = list(main, R.id.plv_following_event);
        // Each feed row's text joins the author's name with a phrase for the kind of item. The
        // started intent carries the item as JSON, so its id appears as "id":N.
        waitForRow(feed, author + "冒了个泡泡").performClick();
        assertTrue(next(main, TweetDetailActivity.class).getStringExtra("tweet").contains("\"id\":" + tweet));
        // The other rows arrive in the same load as the first, so they are looked up without
        // waiting.
        row(feed, author + "发表了帖子").performClick();
        assertTrue(next(main, PostDetailActivity.class).getStringExtra("post").contains("\"id\":" + post));
        row(feed, author + "发表了文章").performClick();
        assertTrue(next(main, ArticleDetailActivity.class).getStringExtra("article").contains("\"id\":" + article));
    }

    @Test
    public void profileShowsUserTabsAndFollows() throws Exception {
        // Roles: the author follows someone, which gives the author one following and no
        // followers. The author writes one item of each kind, and the post holds one picture
        // served by the same server. Visitor v signs up last and opens the author's page.
        long someone = signUp(name("q")).id;
        String author = name("p");
        long authorId = signUp(author).id;
        api("POST", "/user/" + someone + "/follow");
        create("article", "profile article");
        api("POST", "/post/store", "title", "profile post", "content", "with a picture",
                "pictures[]", ApiConfig.BASE_URL + "/files/avatar.png");
        create("tweet", "profile tweet");
        signUp(name("v"));

        UserInfoActivity page = launch(UserInfoActivity.class,
                intentFor(UserInfoActivity.class).putExtra(UserInfoActivity.KEY_USER_ID, authorId));
        ListView articles = list(page, R.id.plv_article);
        // The tab radio buttons sit inside the list's header, so they are found through the
        // article list.
        articles.findViewById(R.id.rb_post).performClick();  // shown while its page loads
        // Switching tabs hides the article tab's outer Pull2RefreshListView.
        assertEquals(View.GONE, page.findViewById(R.id.plv_article).getVisibility());
        ListView posts = list(page, R.id.plv_post);
        View cell = ((ViewGroup) waitForRow(posts, "profile post").findViewById(R.id.gv_images)).getChildAt(0);
        assertTrue(cell.getHeight() > 0);  // sized on the row's first bind
        // Child 0 of the post list is its header, which shows the name and the counts; "关注 1" and
        // "粉丝 0" reflect the single follow made above.
        View header = posts.getChildAt(0);
        assertTrue(showsText(header, author) && showsText(header, "关注 1") && showsText(header, "粉丝 0"));
        ImageView avatar = (ImageView) header.findViewById(R.id.iv_avatar);
        waitForImage(avatar);
        ImageView blurred = (ImageView) page.findViewById(R.id.iv_user_info_head);
        waitForImage(blurred);
        // The blurred head image must be a separate bitmap from the avatar but have the same
        // width.
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        Bitmap blur = ((BitmapDrawable) blurred.getDrawable()).getBitmap();
        assertNotSame(shown, blur);
        assertEquals(shown.getWidth(), blur.getWidth());

        posts.findViewById(R.id.rb_tweet).performClick();
        waitForRow(list(page, R.id.plv_tweet), "profile tweet");
        idleFor(300);
        // A Canvas subclass records the left edge of each rectangle the underline view draws
        // instead of painting it, so left[0] holds the last one drawn and stays -1 if none is
        // drawn.
        final float[] left = {-1};
        View line = page.findViewById(R.id.ulv_user_info);
        line.draw(new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint paint) {
                left[0] = l;
            }
        });
        // The underline spans three tabs, so left*3/width gives the tab index, which is 2 for the
        // tweet tab. E.g. a width of 300 and a left edge of 200 give 200*3/300 = 2.
        assertEquals(2, left[0] * 3 / line.getWidth(), 0.01);
        // Goes back to the first tab through the radio button in the tweet list's header; the
        // article list must show its row again.
        list(page, R.id.plv_tweet).findViewById(R.id.rb_article).performClick();
        waitForRow(articles, "profile article");

        // The right title-bar button follows the author as v. The server's follower_count for the
        // author must then read 1.
        page.findViewById(R.id.titlebar_tv_right).performClick();
        waitForToast("关注成功！");
        assertEquals(1, api("GET", "/user/" + authorId).get("follower_count").getAsInt());
        // Tapping the header avatar opens the full-image screen.
        avatar.performClick();
        startNext(page, ViewImageActivity.class);
    }

    /** The post tab's next page, pulled up from its end, joins the list as the other tabs' pages do. */
    @Test
    public void postTabShowsItsNextPage() throws Exception {
        signUp(name("n"));
        // Eleven posts by the viewer. After a pull-up the test waits for 13 adapter entries and
        // then looks for the post created first.
        for (int i = 1; i <= 11; i++) {
            create("post", "paged post " + i);
        }
        UserInfoActivity page = launch(UserInfoActivity.class,
                intentFor(UserInfoActivity.class).putExtra(UserInfoActivity.KEY_USER_ID, BaseApplication.USER_ID));
        list(page, R.id.plv_article).findViewById(R.id.rb_post).performClick();
        final ListView posts = list(page, R.id.plv_post);
        waitForRow(posts, "paged post 11");
        // Moves to the last entry so that the drag starts at the end of the list.
        posts.setSelection(posts.getCount() - 1);
        idleFor(100);
        View plv = page.findViewById(R.id.plv_post);
        long t = SystemClock.uptimeMillis();
        // An upward drag on the outer widget, from y 300 through 200 to 150, made while the list
        // sits at its end; this is the pull-up that asks for the next page.
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 150, 0));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ListView's adapter also counts its header views, so 13 is the total with
                // those included.
                return posts.getAdapter().getCount() == 13;
            }
        });
        // Scrolls 2000 px down so the later rows become attached children, which row needs in
        // order to find them.
        posts.scrollListBy(2000);
        assertNotNull(row(posts, "paged post 1"));
    }

    private static MainActivity userTab() {
        // Opens the main screen and selects the user tab, which holds the profile shortcuts.
        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
        main.findViewById(R.id.rb_user).performClick();
        return main;
    }

    @Test
    public void followersAndFollowingListUsersOwnPageHasNoFollow() throws Exception {
        // Three users: followed (c), the main user g who follows c, and fan h who follows g. The
        // test then signs back in as g.
        String followed = name("c");
        signUp(followed);
        String followedToken = BaseApplication.AUTH_TOKEN;
        long followedId = BaseApplication.USER_ID;
        signUp(name("g"));
        String token = BaseApplication.AUTH_TOKEN;
        long id = BaseApplication.USER_ID;
        api("POST", "/user/" + followedId + "/follow");
        String fan = name("h");
        signUp(fan);
        api("POST", "/user/" + id + "/follow");
        signInAs(token, id);

        MainActivity main = userTab();
        main.findViewById(R.id.tv_user_follower).performClick();
        FollowingUserActivity followers = startNext(main, FollowingUserActivity.class);
        ListView list = list(followers, R.id.plv_following_user);
        waitForRow(list, fan);
        // g's followers list shows the fan, does not show followed, and does not show the
        // empty-list text.
        assertTrue(row(list, followed) == null && !showsText(list, "这里还什么都没有"));

        main.findViewById(R.id.tv_user_following).performClick();
        FollowingUserActivity following = startNext(main, FollowingUserActivity.class);
        list = list(following, R.id.plv_following_user);
        // g's following list shows followed and not the fan. Tapping the row opens followed's
        // page, which must show the name.
        waitForRow(list, followed).performClick();
        assertNull(row(list, fan));
        waitShown(startNext(following, UserInfoActivity.class).getWindow().getDecorView(), followed);

        // g's own avatar opens g's page, which shows one follower and hides the follow button in
        // the title bar.
        main.findViewById(R.id.iv_avatar).performClick();
        UserInfoActivity own = startNext(main, UserInfoActivity.class);
        waitShown(own.getWindow().getDecorView(), "粉丝 1");
        assertEquals(View.GONE, own.findViewById(R.id.titlebar_tv_right).getVisibility());

        // Signed in as followed, who follows nobody, on a newly launched main screen; the
        // following list shows its empty text.
        signInAs(followedToken, followedId);
        main = userTab();
        main.findViewById(R.id.tv_user_following).performClick();
        waitShown(startNext(main, FollowingUserActivity.class).getWindow().getDecorView(), "这里还什么都没有");
    }

    @Test
    public void visitorsAreListedOnceEach() throws Exception {
        signUp(name("w"));
        String token = BaseApplication.AUTH_TOKEN;
        long id = BaseApplication.USER_ID;
        String first = name("x");
        signUp(first);
        // first (x) makes two calls on w: it follows w and reads w's following list. second (y)
        // reads w's followers. The visitor list must hold exactly two entries, so x appears only
        // once.
        api("POST", "/user/" + id + "/follow");
        api("GET", "/user/" + id + "/following");
        String second = name("y");
        signUp(second);
        api("GET", "/user/" + id + "/followers");
        signInAs(token, id);

        MainActivity main = userTab();
        main.findViewById(R.id.tv_user_visitor).performClick();
        UserVisitorActivity visitors = startNext(main, UserVisitorActivity.class);
        ListView list = list(visitors, R.id.plv_following_user);
        waitForRow(list, first);
        assertNotNull(row(list, second));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "h1000dp")  // all four rows on screen
    public void eventsAboutMeOpenTheirItems() throws Exception {
        // me writes an article and a post. other then likes the article, replies to the post,
        // mentions @me in a tweet and follows me, which gives four events, and signInAs restores
        // me.
        final String me = name("m");
        signUp(me);
        String token = BaseApplication.AUTH_TOKEN;
        long id = BaseApplication.USER_ID;
        long article = create("article", "liked article");
        long post = create("post", "replied post");
        String other = name("o");
        // signUp returns the new User, whose id is checked later against the follow event's
        // intent.
        User actor = signUp(other);
        api("POST", "/article/" + article + "/like");
        api("POST", "/post/" + post + "/reply", "body", "a reply");
        long tweet = create("tweet", "hello @" + me);
        api("POST", "/user/" + id + "/follow");
        signInAs(token, id);

        MainActivity main = userTab();
        main.findViewById(R.id.tv_about_me).performClick();
        AboutMeActivity events = startNext(main, AboutMeActivity.class);
        ListView list = list(events, R.id.plv_following_user);
        // Row texts join the actor's name with the event phrase. The like row and the reply row
        // pass only the item's id, as a long extra.
        waitForRow(list, other + "喜欢了文章").performClick();
        assertEquals(article, next(events, ArticleDetailActivity.class).getLongExtra("article_id", 0));
        // The reply row also shows the body of the reply.
        row(list, other + " 在帖子中回复了你").performClick();
        assertEquals(post, next(events, PostDetailActivity.class).getLongExtra("post_id", 0));
        assertNotNull(row(list, "a reply"));
        // The mention row starts the tweet screen with a tweet_id extra, and that screen loads the
        // text itself.
        row(list, other + " 在泡泡中@到了你").performClick();
        TweetDetailActivity detail = startNext(events, TweetDetailActivity.class);
        assertEquals(tweet, detail.getIntent().getLongExtra("tweet_id", 0));
        final TextView content = (TextView) detail.findViewById(R.id.tv_tweet_content);
        // The clickable @ span exists only after the loaded text has been set, so the test waits
        // for it before taking the first ClickableSpan; clicking the span opens me's page.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getText().toString().equals("hello @" + me);
            }
        });
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        waitShown(startNext(detail, UserInfoActivity.class).getWindow().getDecorView(), me);
        // The follow row; its phrase starts with a space because it follows the actor's name. It
        // passes the actor's id under "UserId".
        row(list, " 关注了你").performClick();
        assertEquals(actor.id, next(events, UserInfoActivity.class).getLongExtra("UserId", 0));
    }

    @Test
    public void feedbackNeedsTextIsSentAndKept() throws Exception {
        signUp(name("k"));
        MainActivity main = userTab();
        main.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity screen = startNext(main, FeedBackActivity.class);
        // Sending with an empty box shows a dialog with "内容不能为空" and sends nothing.
        screen.findViewById(R.id.titlebar_tv_right).performClick();
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "内容不能为空"));

        String text = "反馈 " + name("t");
        ((TextView) screen.findViewById(R.id.et_feedback)).setText(text);
        screen.findViewById(R.id.titlebar_tv_right).performClick();
        waitForToast("已收到你的反馈!");
        assertTrue(screen.isFinishing());
        // Reads the feedback list kept on the server side by loading stubs.server.ServerListener
        // through the system class loader and calling its static server() and then feedback() by
        // reflection.
        Object server = ClassLoader.getSystemClassLoader().loadClass("stubs.server.ServerListener")
                .getMethod("server").invoke(null);
        assertTrue(((java.util.List<?>) server.getClass().getMethod("feedback").invoke(server)).contains(text));
    }

    private static float scale(ImageView view) {
        // Reads the horizontal scale from the 3x3 image matrix; MSCALE_X is index 0.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[android.graphics.Matrix.MSCALE_X];
    }

    @Test
    public void viewImageShowsTheImageAndZoomsOnDoubleTap() {
        User user = signUp(name("i"));
        ViewImageActivity screen = launch(ViewImageActivity.class,
                intentFor(ViewImageActivity.class).putExtra(ViewImageActivity.KEY_OPEN_IMAGE_URL, user.avatar));
        ImageView image = (ImageView) screen.findViewById(R.id.miv_view_image);
        waitForImage(image);
        // The fitted scale after the image loads is the baseline and must be positive.
        float fit = scale(image);
        assertTrue(fit > 0);
        long t = SystemClock.uptimeMillis();
        // Two taps at the same point: down at t and t+150, up at t+50 and t+200. This is close
        // enough to count as a double tap, which must double the scale.
        for (int i = 0; i < 2; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 150, MotionEvent.ACTION_DOWN, 150, 200, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 150 + 50, MotionEvent.ACTION_UP, 150, 200, 0));
        }
        assertEquals(2 * fit, scale(image), 0.01f);
    }
}
