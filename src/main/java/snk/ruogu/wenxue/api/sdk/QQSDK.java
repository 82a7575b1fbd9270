/*
 * Drives a QQ sign-in in two stages and hands the caller a flat profile map. In the first stage,
 * loginWithQQ starts authorization and the activity result, forwarded through onLoginResult,
 * yields an open id and access token. These are applied to the Tencent instance and saved through
 * AccountUtils; loginWithSavedToken skips this stage by restoring a saved token instead. The
 * second stage fetches the user profile with that token and turns it into name, gender, avatar,
 * social_id and social_type entries. Both stages report through the single loginListener field,
 * which each entry method overwrites, so only the latest caller is notified.
 */
package snk.ruogu.wenxue.api.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import snk.ruogu.wenxue.utils.AccountUtils;
import snk.ruogu.wenxue.utils.L;

public class QQSDK {
    private Activity context;
    private Tencent tencent;
    /**
     * Set by loginWithQQ or loginWithSavedToken; every callback below calls through it, so one of
     * those must run before any result arrives.
     */
    private OnQQLoginListener loginListener;

    public QQSDK(Activity context) {
        this.context = context;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }

    /**
     * Tencent SDK authorization. The result arrives asynchronously through the listener.
     *
     */
    public void loginWithQQ(OnQQLoginListener listener) {
        this.loginListener = listener;
        // The answer comes back through the host activity's result, which must be routed to
        // onLoginResult to reach qqLoginListener.
        tencent.login(context, "all", qqLoginListener);
    }

    /**
     * Use token to get user info.
     *
     */
    public void loginWithSavedToken(OnQQLoginListener loginListener) {
        this.loginListener = loginListener;
        // Restores the saved open id and token into tencent before getQQToken is read, so the
        // profile request uses them.
        AccountUtils.setQQAccessToken(tencent);
        UserInfo userInfo = new UserInfo(context, tencent.getQQToken());
        userInfo.getUserInfo(qqUserInfoListener);
    }

    /**
     * For QQ result handling. Implement QQ SDK callback.
     *
     */
    public void onLoginResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are handed to the Tencent SDK; results with any other code
        // are ignored here.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }

    /**
     * QQ login listener which will handle auth token.
     */
    private IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {
            loginListener.onFinish(false, "QQ授权失败");
        }

        @Override
        public void onComplete(Object o) {
            // get open id and token
            try {
                JSONObject object = new JSONObject(o.toString());
                String openId = object.optString("openid", null);
                String expiresIn = object.optString("expires_in", null);
                String token = object.optString("access_token", null);

                // The credentials are set on tencent before getQQToken is read below, so the
                // profile request uses the fresh token.
                tencent.setOpenId(openId);
                tencent.setAccessToken(token, expiresIn);
                // Persisting them is what lets a later loginWithSavedToken skip tencent.login
                // entirely.
                AccountUtils.saveQQAccessToken(openId, token, expiresIn);

                UserInfo userInfo = new UserInfo(context, tencent.getQQToken());
                userInfo.getUserInfo(qqUserInfoListener);
            } catch (JSONException e) {
                Log.e("QQSDK", "QQ JSONException:" + Log.getStackTraceString(e));
            }
        }

        @Override
        public void onCancel() {
            loginListener.onFinish(false, "QQ授权取消");
        }
    };

    /**
     * QQ user info callback, handle user info.
     */
    private IUiListener qqUserInfoListener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {
            loginListener.onFinish(false, "QQ授权失败");
        }

        @Override
        public void onComplete(Object o) {
            try {
                L.d("QQLogin", "UserInfo Json: " + o.toString());
                JSONObject object = new JSONObject(o.toString());
                String userName = object.optString("nickname", null);
                String gender = object.optString("gender", null);
                String avatar = object.optString("figureurl_qq_2", null);

                // Any missing field ends the login with a failure message instead of a partial
                // map.
                if (userName == null || gender == null || avatar == null) {
                    loginListener.onFinish(false, "用户信息不完整");
                    Log.e("QQSDK", "用户信息不完整");
                    return;
                }

                // Gender becomes a numeric string: 男 maps to 1, 女 to 2, anything else stays 0; for
                // example "女" puts "2" under "gender".
                int intGender = 0;
                if (gender.equals("男")) intGender = 1;
                else if (gender.equals("女")) intGender = 2;

                // collect user info in a params map and pass it to the listener.
                Map<String, String> params = new HashMap<>();
                params.put("name", userName);
                params.put("gender", intGender + "");
                params.put("avatar", avatar);
                // The open id set during authorization, or restored from the saved token, becomes
                // social_id.
                params.put("social_id", tencent.getOpenId());
                params.put("social_type", "qq");
                // Success is reported only through onSuccess; onFinish is not called on this path.
                loginListener.onSuccess(params);
            } catch (JSONException e) {
                e.printStackTrace();
                loginListener.onFinish(false, "QQ授权失败");
                Log.e("QQSDK", "QQ授权失败");
            }
        }

        @Override
        public void onCancel() {
            loginListener.onFinish(false, "QQ授权取消");
        }
    };

    /**
     * Tencent login listener.
     */
    public static abstract class OnQQLoginListener {
        public abstract void onSuccess(Map<String, String> params);
        public abstract void onFinish(boolean ok, String msg);
    }
}
