/*
 * Login screen offering email and password login plus Weibo and QQ login. Email login calls the
 * user API directly and saves the account on success. QQ and Weibo each get a map of user info
 * from their SDK and pass it to sendUserInfo, which posts it to the user API. The SDK handles are
 * kept in fields because their results come back through onActivityResult, and every successful
 * path ends in finish, whose override posts a LoginEvent.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import de.greenrobot.event.EventBus;

import java.util.Map;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.api.sdk.QQSDK;
import snk.ruogu.wenxue.api.sdk.WeiboSDK;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.app.event.LoginEvent;
import snk.ruogu.wenxue.app.widget.InputBoxView;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.utils.AccountUtils;
import snk.ruogu.wenxue.utils.L;
import snk.ruogu.wenxue.utils.TitleBuilder;

/**
 * @desc 用户登录页面
 */
public class LoginActivity extends BaseActivity {

    @Bind(R.id.ibv_email) InputBoxView ibvEmail;                            //邮箱输入框
    @Bind(R.id.ibv_password) InputBoxView ibvPassword;                      //密码输入框
    @Bind(R.id.btn_login) Button btnLogin;                                  //登陆按钮
    @Bind(R.id.tv_register) TextView tvRegister;                            //注册按钮
    @Bind(R.id.ib_weibo_login) ImageButton ibWeiboLogin;                    //新浪微博登陆按钮
    @Bind(R.id.ib_qq_login) ImageButton ibQQLogin;                          //QQ登陆按钮
    @Bind(R.id.ib_weixin_login) ImageButton ibWeixinLogin;                  //微信登陆按钮
    private QQSDK qqSDK;                                                    //QQ登陆
    private SsoHandler mSsoHandler;                                         //微博授权所需要
    private boolean isCancel;

    public static final String KEY_LOGIN_ACTIVITY = "snk.ruogu.wenxue.app.activity.LoginActivity";

    /**
     * The inputs are kept as final locals so the callback saves exactly what was submitted. On
     * success the account is stored and a LoginEvent is posted. onFinish then shows a tip on
     * failure or closes the screen, and that close posts a second LoginEvent through finish.
     */
    private View.OnClickListener loginOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String email = ibvEmail.getInput();
            final String password = ibvPassword.getInput();
            RuoguAPI.getInstance().userAPI.userLogin(email, password, new UserParams.LoginResponse() {
                @Override
                public void onSuccess(User data) {
                    L.d("loginOnClick", "登陆成功：" + data);
                    //登陆成功，记住邮箱和密码
                    AccountUtils.saveAccount(email, password);
                    //通知登录信息改变
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.USER_FRAGMENT));
                }

                @Override
                public void onFinish(boolean success) {
                    if (!success) showTip("登录失败！");
                    else finish();
                }
            });
        }
    };

    private View.OnClickListener qqLoginOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each click creates a new handle that replaces any earlier one, and the field keeps
            // it so onActivityResult can pass it the QQ result.
            qqSDK = new QQSDK(LoginActivity.this);
            qqSDK.loginWithQQ(new QQSDK.OnQQLoginListener() {
                @Override
                public void onSuccess(Map<String, String> params) {
                    sendUserInfo(params);
                }

                @Override
                public void onFinish(boolean success, String message) {
                    // Only failures are reported here; the success path continues in onSuccess
                    // through sendUserInfo.
                    if (!success) showTip(message);
                }
            });
        }
    };
    private View.OnClickListener weiboLoginOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // AuthInfo takes the app key, the redirect URL and a comma-separated scope string. The
            // handler is stored so that authorizeCallBack can receive the result in
            // onActivityResult.
            AuthInfo authInfo = new AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY",
                    "https://passport.example/auth/login",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            mSsoHandler = new SsoHandler(LoginActivity.this, authInfo);
            mSsoHandler.authorize(new AuthListener());
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        btnLogin.setOnClickListener(loginOnClick);

        // The close button goes through the finish override, so closing without logging in also
        // posts a LoginEvent.
        new TitleBuilder(this).setLeftText("关闭").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        //新浪微博
        ibWeiboLogin.setOnClickListener(weiboLoginOnClick);
        //QQ
        ibQQLogin.setOnClickListener(qqLoginOnClick);
        //微信
        ibWeixinLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat login only shows a message dialog and starts no login flow.
                new MessageDialog(LoginActivity.this).setMessage("暂时不能使用").setType(MessageDialog.TYPE_MESSAGE).show();
            }
        });
    }

    @Override
    protected void initData() {
        String email = AccountUtils.getUserEmail();
        String password = AccountUtils.getUserPassword();
        L.d("loginOnClick", "Read Password:" + email);
    }

    @Override
    public void finish() {
        // Every path that closes the activity, by button or after a login, passes through here, so
        // listeners are told of a possible login change even when none happened.
        super.finish();
        //通知登录信息改变
        EventBus.getDefault().post(new LoginEvent(LoginEvent.USER_FRAGMENT));
    }

    /**
     * 接收第三方登录的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both handlers are offered the result. A handler stays null if its button was never
        // pressed, and then it is skipped.
        if (qqSDK != null) qqSDK.onLoginResult(requestCode, resultCode, data);
        if (mSsoHandler != null) mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传授权用户信息
     *
     * @param userInfo 用户信息
     */
    private void sendUserInfo(Map<String, String> userInfo) {
        L.d(TAG, "Map: " + userInfo);
        // onSuccess ignores the returned user. The outcome is handled only in onFinish, which
        // shows a tip on failure or calls finish, and finish posts the LoginEvent.
        RuoguAPI.getInstance().userAPI.sendSocialAuth(userInfo, new UserParams.LoginResponse() {
            @Override
            public void onSuccess(User data) {
            }

            @Override
            public void onFinish(boolean success) {
                if (!success) showTip("登录失败！");
                else finish();
            }
        });
    }

    /**
     * 微博授权回调
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // If the parsed token is not valid, nothing else happens: no tip is shown and no
            // profile is requested.
            if (mAccessToken.isSessionValid()) {
                L.d(TAG, "weibo授权成功去校验");
                //保存微博AccessToken
                AccountUtils.saveWeiboAccessToken(mAccessToken);
                //当 Token 有效，去获取用户资料
                WeiboSDK.WeiboAPI weiboAPI = new WeiboSDK.WeiboAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
                // Fetches the Weibo profile with the new token; the user info map then takes the
                // same path as QQ, through sendUserInfo.
                weiboAPI.show(new WeiboSDK.WeiboUserListener() {
                    @Override
                    public void onSuccess(Map<String, String> userInfo) {
                        sendUserInfo(userInfo);
                    }

                    @Override
                    public void onFinish(boolean success, String message) {
                        if (!success) showTip(message);
                    }
                });
            }
        }

        @Override
        public void onCancel() {
            // Cancelling Weibo authorization only shows a tip and leaves the screen open.
            showTip("weibo授权取消");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.e(TAG, "weibo第三方登陆失败：" + e);
            showTip("weibo授权失败");
        }
    }
}
