/*
 * Sends an HTTP request through RequestManager's Volley queue and turns an enveloped JSON reply
 * into an object of the given class with Gson. Callers build it, optionally set params and the
 * Authorization header, then call sendRequest; Volley then calls getHeaders and getParams, parses
 * the reply on its worker thread and passes a success to deliverResponse. The reply must be a JSON
 * object whose status_code is 200 and whose message field holds the target object's JSON; any
 * other reply becomes a RequestError.
 */
package snk.ruogu.wenxue.api.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.config.ApiConfig;
import snk.ruogu.wenxue.utils.GsonUtils;
import snk.ruogu.wenxue.utils.L;

/**
 * Make an HTTP request with GSON
 * to parse the JSON Response
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = GsonUtils.getActiveAndroidGson();

    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private Map<String, String> headers, params;

    /**
     * Make a request and return a parsed object from JSON
     *
     * @param url  URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     */
    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        headers = new HashMap<String, String>();
    }

    /** Set request main headers **/
    public void setHeaders(Map<String,String> headers) {
        this.headers = headers;
    }

    /** Add request Authorization headers **/
    public void setupAuthHeaders() {
        BaseApplication.checkLogin();
        // Writes into the current map, so a later setHeaders call drops this header; checkLogin
        // runs before AUTH_TOKEN is read.
        headers.put("Authorization", String.format("Bearer {%s}", BaseApplication.AUTH_TOKEN));
        setHeaders(headers);
    }

    /** Add API request params **/
    public void setParams(Map<String, String> params){
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Added on each call rather than in the constructor, so they survive a map given to
        // setHeaders, overwriting same-named keys in it.
        headers.put("Accept", ApiConfig.HEADER_ACCEPT);
        headers.put("RuoguAppInfo", BaseApplication.getRuoguAppInfo());
        return headers;
    }

    public void sendRequest() {
        // Tags with the target class's simple name, e.g. User for User.class, so
        // RequestManager.cancelAll("User") cancels every pending request of that type.
        RequestManager.sendRequest(this, clazz.getSimpleName());
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String resp = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject json = new JSONObject(resp);
            L.d("GsonRequest", resp);
            int statusCode = json.getInt("status_code");

            if (statusCode == 200) {
                String message = json.getString("message");
                result = Response.success(gson.fromJson(message, clazz), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // E.g. a body {"status_code":404} yields a RequestError whose message is " Error
                // Code:404".
                result = Response.error(new RequestError(statusCode));
            }
        } catch (Exception e) {
            Log.e("Exception", Log.getStackTraceString(e));
            e.printStackTrace();
            // Missing keys, malformed JSON and Gson failures all end here as code 700, with the
            // cause kept.
            result = Response.error(new RequestError(RequestError.PARSER_ERROR, e));
        }

        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

}
