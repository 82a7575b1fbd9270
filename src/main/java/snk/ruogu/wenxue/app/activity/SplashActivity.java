/*
 * Shows a splash screen and, based on the saved account type, tries to log in again before opening
 * MainActivity. initData picks one of three paths: the app's own email and password, a saved Weibo
 * token, or a saved QQ token. The Weibo and QQ paths fetch profile data and pass it to
 * sendUserInfo, which sends it to the server's social auth call. A delayed handler message moves
 * on after SPLASH_TIME_OUT whatever the login does. enterMain and isCancel make sure MainActivity
 * is started at most once and not after the screen is destroyed.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.Map;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.api.sdk.QQSDK;
import snk.ruogu.wenxue.api.sdk.WeiboSDK;
import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.utils.AccountUtils;
import snk.ruogu.wenxue.utils.L;

public class SplashActivity extends BaseActivity {
    /**
     * In milliseconds, so the splash lasts at most 2 seconds before the handler moves on.
     */
    private static final long SPLASH_TIME_OUT = 2000L;

    private static final int MSG_TIME_OUT = 10;
    private static final int MSG_INTENT_MAIN = 20;

    private boolean isCancel;

    private QQSDK qqSDK;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isCancel) {
                // Every message goes to the default branch whatever its what value, so any message
                // sent to this handler leads to enterMain.
                switch (msg.what) {
                    default://超时后进入主页
                        enterMain();
                        break;
                }
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initData() {
        final String accountType = AccountUtils.getAccountType();
        // With no saved account type, no login is tried and only the timeout below moves the user
        // on.
        if (accountType != null) {
            if (accountType.equals(AccountUtils.ACCOUNT_RUOGU)) {       //若弱固用户
                final String email = AccountUtils.getUserEmail();
                final String password = AccountUtils.getUserPassword();
                loginRuogu(email, password);
            } else if (accountType.equals(AccountUtils.ACCOUNT_WEIBO)) { //若微博用户
                Oauth2AccessToken accessToken = AccountUtils.getWeiboAccessToken();
                loginWeibo(accessToken);
            } else if (accountType.equals(AccountUtils.ACCOUNT_QQ)) {   //若QQ用户
                loginQQ();
            }
        }
        // Scheduled on every path, so the splash ends after 2 seconds even when a login callback
        // is slow or never arrives.
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, SPLASH_TIME_OUT);
        BaseApplication.setUpInfo();
    }

    /**
     * 用户登录
     */
    private void loginRuogu(String email, String password) {
        // When either credential is missing, the request is skipped and the else branch schedules
        // a timeout message.
        if (email != null && password != null) {
            RuoguAPI.getInstance().userAPI.userLogin(email, password, new UserParams.LoginResponse() {
                @Override
                public void onSuccess(User data) {
                    L.d("loginOnClick", "登陆成功：" + data);
                }

                @Override
                public void onFinish(boolean success) {
                    // Moves on whether or not the login worked.
                    enterMain();
                }
            });
        }
        else{
            handler.sendEmptyMessageDelayed(MSG_TIME_OUT,SPLASH_TIME_OUT);
        }
    }

    /**
     * 微博用户登录
     */
    private void loginWeibo(final Oauth2AccessToken accessToken) {
        // A token is used only if it has a non-empty uid; otherwise this path falls back to the
        // timeout.
        if (accessToken != null && !TextUtils.isEmpty(accessToken.getUid())) {
            WeiboSDK.WeiboAPI weiboAPI = new WeiboSDK.WeiboAPI(this, "YOUR_WEIBO_APP_KEY", accessToken);
            weiboAPI.show(new WeiboSDK.WeiboUserListener() {
                @Override
                public void onSuccess(Map<String, String> data) {//获取成功
                    sendUserInfo(data);
                }

                @Override
                public void onFinish(boolean success, String message) {//获取结束
                    // Only failure navigates here; on success, the sendUserInfo callback navigates
                    // once the server answers.
                    if (!isCancel) {
                        if (!success) {
                            showTip(message);
                            enterMain();
                        }
                    }
                }
            });
        }
        else{
            handler.sendEmptyMessageDelayed(MSG_TIME_OUT,SPLASH_TIME_OUT);
        }
    }

    /**
     * QQ登录
     */
    private void loginQQ() {
        qqSDK = new QQSDK(this);
        qqSDK.loginWithSavedToken(new QQSDK.OnQQLoginListener() {
            @Override
            public void onSuccess(Map<String, String> data) {//获取数据成功
                sendUserInfo(data);
            }

            @Override
            public void onFinish(boolean success, String message) {//获取结束
                if (!isCancel) {
                    if (!success) {
                        showTip(message);
                        enterMain();
                    }
                }
            }
        });
    }

    /**
     * 发送socialAuth
     */
    private void sendUserInfo(Map<String, String> data) {
        // Shared by the Weibo and QQ paths; its onFinish enters the main screen on both outcomes,
        // showing a tip first on failure.
        RuoguAPI.getInstance().userAPI.sendSocialAuth(data, new UserParams.LoginResponse() {
            @Override
            public void onSuccess(User data) {
                //登录成功
            }

            @Override
            public void onFinish(boolean success) {
                if (!isCancel) {
                    if (!success) {
                        showTip("登录失败！");
                    }
                    enterMain();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCancel = true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the QQ login are passed on to qqSDK, which is null unless the saved account
        // type chose the QQ path.
        if (qqSDK != null) {
            qqSDK.onLoginResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 进入主页
     */
    private void enterMain() {
        if (!isCancel) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            // Set right after MainActivity is started, so any later timeout or callback that calls
            // enterMain does nothing. For example, a login that finishes at 1.5 s makes the 2 s
            // timeout a no-op.
            isCancel = true;
        }
    }
}
