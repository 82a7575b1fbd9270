/*
 * Robolectric tests for app start-up. They check that the launcher entry resolves and that the
 * splash screen finishes into MainActivity, and how the splash handles a saved email, Weibo or QQ
 * account. BaseApplication's static AUTH_TOKEN and USER_ID hold the login state the assertions
 * read. The version check is driven by the system property "stub.latest_version", and a
 * finished-request listener on the shared Volley queue counts the check requests. Each test
 * changes that property only inside try/finally and restores it afterwards.
 */
package snk.ruogu.wenxue.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import snk.ruogu.wenxue.AppTestCase;
import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.app.activity.LoginActivity;
import snk.ruogu.wenxue.app.activity.MainActivity;
import snk.ruogu.wenxue.app.activity.SplashActivity;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.utils.AccountUtils;

public class LaunchTest extends AppTestCase {

    @Test
    public void launcherShowsSplashThenMainWithFourTabs() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("snk.ruogu.wenxue");
        final SplashActivity splash = launch(SplashActivity.class, intentFor(SplashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The package manager must find an activity in this package for the plain launcher intent.
        assertNotNull(splash.getPackageManager().resolveActivity(launch, 0));
        // Advances the clock 2000 ms. A logged-out splash has finished by then.
        idleFor(2000);
        assertTrue(splash.isFinishing());
        MainActivity main = startNext(splash, MainActivity.class);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab);
        assertTrue(tabs.findViewById(R.id.rb_wenxue) != null && tabs.findViewById(R.id.rb_user) != null);
        // With no one logged in, opening MainActivity starts no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());   // logged out: no login screen yet
        main.findViewById(R.id.rb_follower).performClick();    // the 关注 feed needs one
        startNext(main, LoginActivity.class);
    }

    private static SplashActivity launchSplash() {
        // Waits for the splash to finish instead of moving the clock. Splashes that wait for a
        // network answer are covered too.
        final SplashActivity splash = launch(SplashActivity.class, intentFor(SplashActivity.class));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        return splash;
    }

    @Test
    public void savedEmailAccountSignsInAgainBeforeMain() {
        User user = signUp("relaunch");
        AccountUtils.saveAccount(user.email, "secret1");
        // Clearing the token means the non-null check below can only pass if the splash signed in
        // again with the saved email and password.
        BaseApplication.AUTH_TOKEN = null;
        SplashActivity splash = launchSplash(); // no clock advance: the sign-in's answer opens main
        assertNotNull(BaseApplication.AUTH_TOKEN);
        assertEquals(user.id, BaseApplication.USER_ID);
        startNext(splash, MainActivity.class);
    }

    @Test
    public void savedWeiboOrQqAccountIsRefusedWithTipThenMain() {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid("5001");
        token.setToken("weibo-token");
        // A token valid for another hour (3600000 ms). The splash still refuses it, shows the
        // toast and goes on to MainActivity.
        token.setExpiresTime(System.currentTimeMillis() + 3600000L);
        AccountUtils.saveWeiboAccessToken(token);
        startNext(launchSplash(), MainActivity.class);
        assertEquals("weibo认证失败", ShadowToast.getTextOfLatestToast());

        AccountUtils.saveQQAccessToken("qq-open-id", "qq-token", "7776000");
        startNext(launchSplash(), MainActivity.class);
        assertEquals("QQ授权失败", ShadowToast.getTextOfLatestToast());
        // Neither saved token leads to a login, so AUTH_TOKEN stays null.
        assertNull(BaseApplication.AUTH_TOKEN);
    }

    @Test
    public void versionCheckOffersUpdateOnlyWhenServerIsNewer() {
        final int[] checks = new int[1];
        // Counts finished requests whose URL ends in "/app/check". The first part can then wait
        // for the check's answer before asserting that no dialog appeared.
        RequestManager.mRequestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                if (request.getUrl().endsWith("/app/check")) {
                    checks[0]++;
                }
            }
        });
        // Keeps the earlier value so the finally block can put it back.
        String saved = System.getProperty("stub.latest_version");
        try {
            System.setProperty("stub.latest_version", "1.0.0");
            launch(MainActivity.class, intentFor(MainActivity.class));
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return checks[0] == 1;
                }
            });
            // A server version of "1.0.0" must produce no update dialog.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            System.setProperty("stub.latest_version", "1.2.0");
            MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            });
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新版本上线咯", shadowOf(dialog).getMessage().toString());
            // a phone without the stock browser: the system's chooser offers the others
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER),
                    ShadowResolveInfo.newResolveInfo("chooser", "android", "android.ChooserActivity"));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the tasks the button click posted to the main looper, without moving the clock.
            idleFor(0);
            Intent open = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // The started chooser wraps the real intent, whose URL ends in the new version
            // "/1.2.0".
            assertTrue(open.getDataString().endsWith("/1.2.0"));
        } finally {
            if (saved == null) {
                System.clearProperty("stub.latest_version");
            } else {
                System.setProperty("stub.latest_version", saved);
            }
        }
    }
}
