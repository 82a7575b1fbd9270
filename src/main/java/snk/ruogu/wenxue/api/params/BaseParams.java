/*
 * Defines the shared building blocks of the API layer: a paged-fetch contract, callbacks for list
 * and single-entity results, a Gson-mapped page holder, and a version-check callback that parses
 * the raw response itself. AppCheckVersionResponse unwraps the server's status_code/message
 * envelope. It calls onSuccess only when a url is found, then reports the outcome through
 * onFinish.
 */
package snk.ruogu.wenxue.api.params;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import snk.ruogu.wenxue.api.request.RGRequest;
import snk.ruogu.wenxue.data.model.BaseModel;
import snk.ruogu.wenxue.utils.GsonUtils;
import snk.ruogu.wenxue.utils.L;

public class BaseParams {

    /**
     * Fetches one page, bounded by from and to and at most count items, and reports the result
     * through response.
     */
    public static interface ListRequest<T extends BaseModel> {
        void getListById(Long from, Long to, int count, BaseParams.BaseListResponse<T> response);
    }

    public static interface BaseListResponse<T> {
        /**
         * 请求成功时的回调
         *
         * @param result 请求成功时的回调结果
         * @see BaseParams.BaseListResponse#onFinish(boolean success)
         */
        void onSuccess(List<T> result);

        /**
         * 请求结束后的回调
         *
         * @param success 请求是否成功
         * @see BaseParams.BaseListResponse#onSuccess(List)
         */
        void onFinish(boolean success);
    }

    public static interface BaseEntityResponse<T> {
        void onSuccess(T entity);

        void onFinish(boolean success);
    }

/**
 * Subclasses fix T so Gson can fill data with the right model type, and except_count maps onto
 * exceptCount.
 */
public abstract static class BaseList<T> {
    @Expose
    public List<T> data;
    @Expose
    public int count;
    @Expose
    @SerializedName("except_count")
    public int exceptCount;

    @Override
    public String toString() {
        // Serializes the whole page, data included, with the Gson returned by
        // GsonUtils.getActiveAndroidGson.
        return GsonUtils.getActiveAndroidGson().toJson(this);
    }
}

    public static abstract class AppCheckVersionResponse extends RGRequest.RGResponse {
        public abstract void onSuccess(String resultUrl);
        public abstract void onFinish(boolean success);

        @Override
        public void onResponse(String response) {
            boolean success = false;
            try {
                L.d("RGRequest onResponse", response);
                JSONObject resultJSON = new JSONObject(response);
                // getInt throws JSONException when status_code is missing, and the catch then
                // reports onFinish(false).
                int httpStatusCode = resultJSON.getInt("status_code");
                if (httpStatusCode == 200) {
                    // optInt yields the Integer.MAX_VALUE fallback when message is absent or not
                    // numeric. A missing message then gives the "{}" body, which has no url, so
                    // the result is onFinish(false) without onSuccess.
                    int numericMessage = resultJSON.optInt("message", Integer.MAX_VALUE);
                    String body = resultJSON.optString("message", "{}");
                    // a non-numeric message carries the update info as a JSON object
                    if (numericMessage == Integer.MAX_VALUE) {
                        // For a message such as {"url":"u"}, optString returns its JSON text,
                        // which is parsed again here so that u goes to onSuccess before
                        // onFinish(true). A message that is a plain non-JSON string throws here
                        // and ends in onFinish(false).
                        JSONObject bodyJSON = new JSONObject(body);
                        String checkResult = bodyJSON.optString("url", null);
                        if (checkResult != null) {
                            onSuccess(checkResult);
                            success = true;
                        }
                    }
                }
                onFinish(success);
            } catch (JSONException e) {
                Log.e("JSONException", Log.getStackTraceString(e));
                onFinish(false);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network errors are logged and reported with onFinish(false); onSuccess is not called.
            Log.e("AppCheckVersionResponse", " Error: " + error.getMessage());
            onFinish(false);
        }
    }
}
