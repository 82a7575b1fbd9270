/*
 * Drives the account screens end to end: registration, password and social sign-in, and sign-out.
 * Each test checks both what the screens show and what the app stores in BaseApplication and
 * AccountUtils. The helpers fill the compound input boxes, read the text of the dialog now
 * showing, and record the urls queued from a given moment, so a test can prove no request went
 * out. signUp supplies a user whose password is secret1, which the sign-in tests type back.
 */
package snk.ruogu.wenxue.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import snk.ruogu.wenxue.AppTestCase;
import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.app.activity.ArcMenuActivity;
import snk.ruogu.wenxue.app.activity.LoginActivity;
import snk.ruogu.wenxue.app.activity.MainActivity;
import snk.ruogu.wenxue.app.activity.RegisterActivity;
import snk.ruogu.wenxue.app.activity.SplashActivity;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.utils.AccountUtils;

public class AccountTest extends AppTestCase {

    /** The urls of the requests the app queues from now on. */
    private static List<String> sentUrls() {
        final List<String> urls = new ArrayList<>();
        // The listener joins the queue current at this call, so after goOffline swaps the queue it
        // records nothing more. Only REQUEST_QUEUED events count, so a request is listed as soon
        // as it is added, answered or not.
        RequestManager.mRequestQueue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    urls.add(request.getUrl());
                }
            }
        });
        return urls;
    }

    /**
     * Each input box is a compound view whose inner EditText has the id et_email whatever the box
     * holds, so the field is looked up inside the box given by its id.
     */
    private static void type(Activity screen, int box, String text) {
        ((EditText) screen.findViewById(box).findViewById(R.id.et_email)).setText(text);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog yields null, so text from a dialog already closed cannot satisfy a
        // check.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    private static void register(RegisterActivity screen, String email, String password, String confirm) {
        type(screen, R.id.ibv_email, email);
        type(screen, R.id.ibv_name, "reader");
        type(screen, R.id.ibv_password, password);
        type(screen, R.id.ibv_confirm_password, confirm);
        screen.findViewById(R.id.btn_register).performClick();
    }

    private static MainActivity userPage() {
        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
        // The user tab shows the sign-in state: either the user's name, or the signed-out label
        // and a login button.
        main.findViewById(R.id.rb_user).performClick();
        return main;
    }

    @Test
    public void registerRejectsIncompleteFieldsAndBadPasswordsWithoutSending() {
        LoginActivity login = launch(LoginActivity.class, intentFor(LoginActivity.class));
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity screen = startNext(login, RegisterActivity.class);
        // Recording starts after the register screen is open, so only requests sent by its button
        // can appear.
        List<String> sent = sentUrls();

        // Validation runs inside the click and shows its dialog at once, so these checks need no
        // waiting.
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals("信息不完整！", dialogMessage());
        register(screen, "a@example.com", "secret1", "secret2");
        assertEquals("密码不一致!", dialogMessage());
        // Matching three-character passwords fail on length; secret1, with seven, passes in the
        // next test.
        register(screen, "a@example.com", "abc", "abc");
        assertEquals("密码过短!", dialogMessage());
        assertEquals(new ArrayList<String>(), sent);
        assertNull(BaseApplication.AUTH_TOKEN);
        // The email box is a text field with the email variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) screen.findViewById(R.id.ibv_email).findViewById(R.id.et_email)).getInputType());
    }

    @Test
    public void registerNewEmailSavesAccountAndOpensMainTakenEmailFails() {
        String email = UUID.randomUUID() + "@example.com";
        RegisterActivity screen = launch(RegisterActivity.class, intentFor(RegisterActivity.class));
        register(screen, email, "secret1", "secret1");
        // Success finishes the register screen and starts the main screen, with the account saved
        // as a Ruogu account holding the typed email and password.
        waitFinishing(screen);
        startNext(screen, MainActivity.class);
        assertNotNull(BaseApplication.AUTH_TOKEN);
        assertEquals(AccountUtils.ACCOUNT_RUOGU, AccountUtils.getAccountType());
        assertEquals(email, AccountUtils.getUserEmail());
        assertEquals("secret1", AccountUtils.getUserPassword());

        // The same email with a new password is refused by the server: no screen opens, and the
        // saved password is still the first one, so a failed attempt leaves the stored account
        // alone.
        screen = launch(RegisterActivity.class, intentFor(RegisterActivity.class));
        register(screen, email, "secret2", "secret2");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "注册失败！".equals(dialogMessage());
            }
        });
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("secret1", AccountUtils.getUserPassword());
    }

    @Test
    public void registerWithoutNetworkOrWithoutAUserInTheReplyFails() {
        RegisterActivity screen = launch(RegisterActivity.class, intentFor(RegisterActivity.class));
        // Going offline after launch lets the screen open normally; the request then fails to
        // connect and the register failure dialog appears.
        goOffline();
        register(screen, UUID.randomUUID() + "@example.com", "secret1", "secret1");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "注册失败！".equals(dialogMessage());
            }
        });

        final List<Boolean> finished = new ArrayList<>();
        UserParams.UserRegisterResponse reply = new UserParams.UserRegisterResponse() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onFinish(boolean success, String msg) {
                finished.add(success);
            }
        };
        // Both replies have status 200 but carry no user: one has a text message and the other
        // only a token. Each must end in onFinish(false), and neither may store the token.
        reply.onResponse("{\"status_code\": 200, \"message\": \"\"}");
        reply.onResponse("{\"status_code\": 200, \"message\": {\"token\": \"t\"}}");
        assertEquals(Arrays.asList(false, false), finished);
        assertNull(BaseApplication.AUTH_TOKEN);
    }

    @Test
    public void loginOpenedByActionOrUserPageWrongThenRightPassword() {
        User user = signUp("login-" + UUID.randomUUID());
        // The server signs the new user in, so clearing the token makes the app look signed out
        // while the account exists.
        BaseApplication.AUTH_TOKEN = null;
        MainActivity main = userPage();
        View page = main.findViewById(R.id.tv_user_name).getRootView();
        assertTrue(showsText(page, "未登录"));

        // an action that needs a user opens the login screen
        main.findViewById(R.id.iv_tab_menu).performClick();
        ArcMenuActivity menu = startNext(main, ArcMenuActivity.class);
        ((View) menu.findViewById(R.id.tv_tag).getParent()).performClick();
        // Clicking the tag entry's row, the label's parent, needs a user, so with no token the
        // menu opens login instead.
        LoginActivity login = startNext(menu, LoginActivity.class);
        type(login, R.id.ibv_email, user.email);
        type(login, R.id.ibv_password, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("登录失败！");
        assertFalse(login.isFinishing());  // left open to try again
        assertNull(BaseApplication.AUTH_TOKEN);
        assertNull(AccountUtils.getAccountType());
        // The title bar's left button closes login and returns to the main screen.
        login.findViewById(R.id.titlebar_tv_left).performClick();

        main.findViewById(R.id.btn_login).performClick();
        login = startNext(main, LoginActivity.class);
        type(login, R.id.ibv_email, user.email);
        type(login, R.id.ibv_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // With the right password, login finishes itself and stores the token, the user's id and
        // the email.
        waitFinishing(login);
        assertNotNull(BaseApplication.AUTH_TOKEN);
        assertEquals(user.id, BaseApplication.USER_ID);
        assertEquals(user.email, AccountUtils.getUserEmail());
        // The user page picks up the sign-in, showing the name and hiding its login button.
        waitShown(page, user.name);
        assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void qqAndWeiboShowTheRefusalWechatIsUnavailable() {
        LoginActivity login = launch(LoginActivity.class, intentFor(LoginActivity.class));
        login.findViewById(R.id.ib_qq_login).performClick();
        // The QQ refusal toast is posted to the main looper, so idleFor(0) runs it before the
        // check.
        idleFor(0);
        assertEquals("QQ授权失败", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.ib_weibo_login).performClick();
        idleFor(0);
        assertEquals("weibo授权失败", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.ib_weixin_login).performClick();
        assertEquals("暂时不能使用", dialogMessage());
        assertNull(BaseApplication.AUTH_TOKEN);
    }

    @Test
    public void socialAuthSignsInThroughTheServer() {
        final User[] user = new User[1];
        Map<String, String> params = new HashMap<>();
        params.put("name", "qq-reader");
        params.put("gender", "1");
        params.put("avatar", "http://127.0.0.1/a.png");
        params.put("social_id", UUID.randomUUID().toString());
        params.put("social_type", "qq");
        RuoguAPI.getInstance().userAPI.sendSocialAuth(params, new UserParams.LoginResponse() {
            @Override
            public void onSuccess(User data) {
                user[0] = data;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        assertEquals("qq-reader", user[0].name);
        // Social sign-in stores the token and the returned user's id, just as password sign-in
        // does.
        assertNotNull(BaseApplication.AUTH_TOKEN);
        assertEquals(user[0].id, BaseApplication.USER_ID);
    }

    @Test
    public void logoutShowsLoggedOutPageAndNextLaunchStaysSignedOut() {
        User user = signUp("logout-" + UUID.randomUUID());
        // Saved credentials let the test show that, after signing out, the next start does not use
        // them.
        AccountUtils.saveAccount(user.email, "secret1");
        MainActivity main = userPage();
        View page = main.findViewById(R.id.tv_user_name).getRootView();
        waitShown(page, user.name);

        main.findViewById(R.id.tv_logout).performClick();
        // Logout acts within the click: the token is cleared, and the account type becomes
        // ACCOUNT_LOGOUT rather than null.
        assertNull(BaseApplication.AUTH_TOKEN);
        assertEquals(AccountUtils.ACCOUNT_LOGOUT, AccountUtils.getAccountType());
        assertTrue(showsText(page, "未登录"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());

        AccountUtils.initToken(); // as a new start of the app reads it
        assertNull(BaseApplication.AUTH_TOKEN);
        List<String> sent = sentUrls();
        SplashActivity splash = launch(SplashActivity.class, intentFor(SplashActivity.class));
        // Two seconds of looper time lets the splash screen's delay pass so that it starts the
        // main screen.
        idleFor(2000);
        startNext(splash, MainActivity.class);
        // No url may contain /auth/: with the account marked logged out, the new start does not
        // sign in with the saved email and password.
        for (String url : sent) {
            assertTrue(url, !url.contains("/auth/"));
        }
        assertNull(BaseApplication.AUTH_TOKEN);
    }
}
