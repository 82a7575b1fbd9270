/*
 * Fetches a Weibo user's profile with an existing OAuth2 token and turns the JSON reply into a
 * flat map of name, avatar, email, gender and social id. WeiboAPI.show adds the token's uid, and
 * requestAsync attaches the access token and hands the GET to AsyncWeiboRunner. The SDK then calls
 * back a WeiboUserListener. That listener parses the reply and reports the map through onSuccess
 * followed by onFinish, or reports a failure through onFinish alone.
 */
package snk.ruogu.wenxue.api.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import snk.ruogu.wenxue.utils.L;

public class WeiboSDK {
    /**
     * Weibo user info listener
     */
    public static abstract class WeiboUserListener implements RequestListener {
        public abstract void onSuccess(Map<String, String> params);
        public abstract void onFinish(boolean ok, String msg);

        @Override
        public void onComplete(String response) {
            JSONObject jsonObject;
            Map<String, String> params = new HashMap<>();
            try {
                jsonObject = new JSONObject(response);
                String name = jsonObject.optString("name", null);
                String openId = jsonObject.optString("idstr", null);
                String avatar = jsonObject.optString("avatar_hd", null);
                // Defaults to an empty string rather than null, so a missing gender yields 0
                // instead of failing the check below; for example "m" gives "1" and "f" gives "2".
                String gender = jsonObject.optString("gender", "");
                int intGender = 0;
                if (gender.equals("m")) intGender = 1;
                else if (gender.equals("f")) intGender = 2;

                // Name, id and avatar are required; gender is not, since it always has a value by
                // this point.
                if (name == null || openId == null || avatar == null) {
                    onFinish(false, "获取用户信息失败！");
                    return;
                }

                params.put("name", name);
                params.put("avatar", avatar);
                // Email is always an empty string on this path.
                params.put("email", "");
                params.put("gender", intGender + "");
                params.put("social_id", openId);
                params.put("social_type", "weibo");
                onSuccess(params);
                // Called after onSuccess, so listeners receive the map before the completion flag.
                onFinish(true, "获取用户信息成功！");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            L.d("WeiboSDK", "Error: " + e.getMessage());
            // SDK-level failures reach the caller only as onFinish with false.
            onFinish(false, "weibo认证失败");
        }
    }

    /**
     * Weibo openAPI, only wrap user API...
     */
    public static class WeiboAPI {
        private static final String TAG = WeiboAPI.class.getName();
        /** 网络请求地址 v2.0 */
        protected static final String API_SERVER = "https://api.weibo.com/2";
        // http method
        protected static final String HTTPMETHOD_POST = "POST";
        protected static final String HTTPMETHOD_GET = "GET";
        protected static final String KEY_ACCESS_TOKEN = "access_token";
        // user api
        private static final String API_BASE_URL = API_SERVER + "/users";
        private static final int READ_USER = 0;
        private static final int READ_USER_BY_DOMAIN = 1;
        private static final int READ_USER_COUNT = 2;

        /**
         * Maps each READ_* constant to its endpoint, API_BASE_URL plus a JSON path; filled once in
         * the static block when the class loads.
         */
        private static final SparseArray<String> sAPIList = new SparseArray<>();
        static {
            sAPIList.put(READ_USER, API_BASE_URL + "/show.json");
            sAPIList.put(READ_USER_BY_DOMAIN, API_BASE_URL + "/domain_show.json");
            sAPIList.put(READ_USER_COUNT, API_BASE_URL + "/counts.json");
        }
        /** 授权信息 */
        protected Oauth2AccessToken mAccessToken;
        /** 应用程序上下文 */
        protected Context mContext;
        /** 应用程序的 APP_KEY */
        protected String mAppKey;

        /**
         * @param context 应用程序上下文
         * @param appKey 应用程序的 APP_KEY
         * @param accessToken OAuth2 的 Token
         */
        public WeiboAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
            mContext = context;
            mAppKey = appKey;
            mAccessToken = accessToken;
        }

        /**
         * Async request
         * @param url API url
         * @param params API params
         * @param httpMethod POST or GET?
         * @param listener listener for request
         */
        protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
            // A missing token, url, params, method or listener turns the call into a logged no-op,
            // and the listener is never invoked.
            if (null == mAccessToken || TextUtils.isEmpty(url) || null == params || TextUtils.isEmpty(httpMethod)
                    || null == listener) {
                LogUtil.e(TAG, "Argument error!");
                return;
            }

            // The token is added on every call, so the caller's WeiboParameters object is modified
            // in place.
            params.put(KEY_ACCESS_TOKEN, mAccessToken.getToken());
            new AsyncWeiboRunner(mContext).requestAsync(url, params, httpMethod, listener);
        }

        public void show(WeiboUserListener listener) {
            WeiboParameters params = new WeiboParameters(mAppKey);
            // The uid comes from the stored token, so the profile fetched is always that of the
            // token's owner.
            params.put("uid", mAccessToken.getUid());
            requestAsync(sAPIList.get(READ_USER), params, HTTPMETHOD_GET, listener);
        }
    }
}
