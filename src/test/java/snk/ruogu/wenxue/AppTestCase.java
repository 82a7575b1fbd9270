/*
 * Gives each Robolectric test a fresh Volley queue and cleared app info before it runs. Afterwards
 * it destroys every screen opened through launch and waits for AsyncTask work queued earlier. In
 * between, tests use the static helpers: launch and startNext open screens and record them for
 * teardown, and waitUntil and its wrappers pump the main looper while the server answers on other
 * threads. signUp creates a signed-in user, and goOffline swaps in a queue on which every request
 * fails to connect.
 */
package snk.ruogu.wenxue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.android.volley.NoConnectionError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.data.model.User;

/** Runs the app under Robolectric against the API stand-in that ServerListener starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetProcessState() {
        // Robolectric keeps the app's statics between tests, but each test has a new application.
        if (RequestManager.mRequestQueue != null) {
            RequestManager.mRequestQueue.stop();
        }
        RequestManager.mRequestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        BaseApplication.RUOGU_APP_INFO = null;
    }

    /**
     * Holds the controllers opened through launch so teardown can destroy them; a screen built
     * with Robolectric directly is not listed and must be destroyed by its own test.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreensAndFinishCacheWrites() throws Exception {
        // Screens left open would still hear the next test's events on the shared EventBus.
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
        // A list page still being saved would land in the next test's new database.
        new AsyncTask<Void, Void, Void>() {
            // execute() uses the default serial executor, so this empty task runs only after every
            // AsyncTask queued before it; get blocks for up to 15 seconds and throws if that
            // earlier work takes longer.
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get(15, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds, while the server answers on its own threads. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs every main-looper task already due, which is where Volley delivers
                // responses and screens update; without it no reply would reach the callbacks the
                // condition reads.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception from the condition ends the wait at once as a failure instead of being
            // retried.
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    public static void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts, so an older toast with this text no longer
                // satisfies the wait once a newer one is shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void waitFinishing(final Activity screen) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    public static void waitShown(final View root, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, text);
            }
        });
    }

    public static void idleFor(long millis) {
        // Advances the paused main looper's clock by millis and runs the tasks that fall due;
        // idleFor(0) runs just those already due, such as a toast posted from a click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The phone has no network: none is active, and every request fails to connect. */
    public static void goOffline() {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        // The old queue is stopped and dropped, so listeners registered on it see nothing more; a
        // test counting requests must register again on the new queue.
        RequestManager.mRequestQueue.stop();
        // NoCache means no cached response can answer, so every request reaches this Network and
        // ends in NoConnectionError.
        RequestManager.mRequestQueue = new RequestQueue(new NoCache(), new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                throw new NoConnectionError();
            }
        });
        // A queue built by hand is not started; without start its requests would stay queued and
        // never fail.
        RequestManager.mRequestQueue.start();
    }

    /** Registers a new user through the app's API, who is then signed in; returns the user. */
    public static User signUp(String name) {
        final User[] user = new User[1];
        Map<String, String> params = new HashMap<>();
        // A random address per call keeps sign-ups from colliding with users the server already
        // holds.
        params.put("email", UUID.randomUUID() + "@example.com");
        params.put("name", name);
        params.put("password", "secret1");
        params.put("password_confirmation", "secret1");
        RuoguAPI.getInstance().userAPI.userRegister(params, new UserParams.UserRegisterResponse() {
            @Override
            public void onSuccess(User data) {
                user[0] = data;
            }

            @Override
            public void onFinish(boolean success, String msg) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        return user[0];
    }

    /** Starts the activity that the given activity started last, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return launch(type, next);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    public static Intent intentFor(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** True when a shown TextView under the root has exactly this text. */
    public static boolean showsText(View root, String text) {
        // An invisible or gone view hides its whole subtree, so nothing under it is searched;
        // views above root are not checked.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
