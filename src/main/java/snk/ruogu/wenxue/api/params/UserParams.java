/*
 * Declares the page holders, Gson-mapped login payloads and callback bases used by the user API,
 * plus a registration callback that parses the raw response. UserRegisterResponse unwraps the
 * status_code/message envelope and maps message to a LoginEntity. It stores the token and user id
 * in BaseApplication's static fields and only then calls onSuccess, so the callback already sees
 * the new values. Each outcome is reported through onFinish with a success flag and a text
 * message.
 */
package snk.ruogu.wenxue.api.params;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

import snk.ruogu.wenxue.api.request.RGRequest;
import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.data.model.Feedback;
import snk.ruogu.wenxue.data.model.School;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.data.model.UserFollowing;
import snk.ruogu.wenxue.data.model.UserFollowingEvent;
import snk.ruogu.wenxue.data.model.UserSelfEvent;
import snk.ruogu.wenxue.data.model.UserVisitor;
import snk.ruogu.wenxue.utils.GsonUtils;

public class UserParams {

    public static class UserFollowingEventList extends BaseParams.BaseList<UserFollowingEvent> {}

    public static class UserFollowingList extends BaseParams.BaseList<UserFollowing> {}

    public static class UserSelfEventList extends BaseParams.BaseList<UserSelfEvent> {}

    public static class UserVisitorList extends BaseParams.BaseList<UserVisitor> {}

    public static class SchoolList extends BaseParams.BaseList<School> {}

    public static class UserSignIn {
        @Expose
        public long userId;
        @Expose
        public long id;
    }

    /**
     * This is the shape expected inside message on registration: a token together with the user
     * object.
     */
    public static class LoginEntity {
        @Expose
        public String token;

        @Expose
        public User user;
    }

    /**
     * These first four user response bases give onFinish an empty body, so subclasses need only
     * onSuccess.
     */
    public static abstract class LoginResponse implements BaseParams.BaseEntityResponse<User> {
        @Override
        public void onFinish(boolean success) {}
    }

    public static abstract class UserEntityResponse implements BaseParams.BaseEntityResponse<User> {
        @Override
        public void onFinish(boolean success) {}
    }

    public static abstract class UserSchoolListResponse implements BaseParams.BaseListResponse<School> {
        @Override
        public void onFinish(boolean success) {}
    }

    public static abstract class UserFollowingListResponse implements BaseParams.BaseListResponse<UserFollowing> {
        @Override
        public void onFinish(boolean success) {}
    }

    /**
     * From here on, the response bases implement neither callback, so subclasses must write
     * onFinish as well.
     */
    public static abstract class UserFollowingEventListResponse implements BaseParams.BaseListResponse<UserFollowingEvent> {}

    public static abstract class UserSelfEventListResponse implements BaseParams.BaseListResponse<UserSelfEvent> {}

    public static abstract class FeedbackEntityResponse implements BaseParams.BaseEntityResponse<Feedback> {}

    public static abstract class UserVisitorListResponse implements BaseParams.BaseListResponse<UserVisitor> {}

    /**
     * Unlike the other bases, this one reports a message string with onFinish, so failures can be
     * shown as text.
     */
    public static abstract class UserRegisterResponse extends RGRequest.RGResponse {
        public abstract void onSuccess(User user);
        public abstract void onFinish(boolean success, String msg);

        @Override
        public void onResponse(String response) {
            try {
                JSONObject resultJSON = new JSONObject(response);
                int httpStatusCode = resultJSON.getInt("status_code");
                // the body carries the auth token, so only the status is logged
                Log.d("UserRegisterResponse", "status_code: " + httpStatusCode);
                if (httpStatusCode == 200) {
                    // getString throws JSONException when message is missing, and that failure is
                    // reported as a JSON parse error rather than an HTTP error.
                    String body = resultJSON.getString("message");
                    try {
                        // A well-formed message maps to a LoginEntity. A malformed one makes
                        // fromJson throw JsonSyntaxException, and the raw body then becomes the
                        // failure text passed to onFinish.
                        LoginEntity loginEntity = GsonUtils.getActiveAndroidGson().fromJson(body, LoginEntity.class);
                        // An empty body or one without a user is not a valid login entity either.
                        if (loginEntity == null || loginEntity.user == null) throw new JsonSyntaxException(body);
                        // Both static fields are set before onSuccess, so the callback and
                        // anything it calls read the newly registered credentials.
                        BaseApplication.AUTH_TOKEN = loginEntity.token;
                        BaseApplication.USER_ID = loginEntity.user.id;
                        onSuccess(loginEntity.user);
                        onFinish(true, "注册成功!");
                    } catch (JsonSyntaxException e) {
                        onFinish(false, body);
                    }
                } else {
                    // A status such as 500 yields onFinish(false) with text ending in 500, and
                    // onSuccess is not called.
                    onFinish(false, "http请求错误：" + httpStatusCode);
                }
            } catch (JSONException e) {
                Log.e("JSONException", Log.getStackTraceString(e));
                onFinish(false, "json解析错误：" + e.getMessage());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport errors are logged and reported as a failure.
            Log.e("AppCheckVersionResponse", " Error: " + error.getMessage() + " \n " + Log.getStackTraceString(error));
            onFinish(false, "http请求错误：" + error.getMessage());
        }
    }

}
