/*
 * Sends a Volley string request with the same header and params handling as GsonRequest, but
 * delivers the raw reply body without reading any status envelope. One RGResponse object serves as
 * both success and error listener, so its subclasses implement onResponse and onErrorResponse.
 */
package snk.ruogu.wenxue.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.config.ApiConfig;

public class RGRequest extends StringRequest {
    private static final String TAG = "RGRequest";

    private Map<String, String> params;
    private Map<String, String> headers = new HashMap<String, String>();

    public RGRequest(int method, String url, RGResponse response) {
        // The same object is passed as both listener and error listener.
        super(method, url, response, response);
    }

    /** Set request main headers **/
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /** Add request Authorization headers **/
    public void setupAuthHeaders() {
        BaseApplication.checkLogin();
        headers.put("Authorization", String.format("Bearer {%s}", BaseApplication.AUTH_TOKEN));
        setHeaders(headers);
    }

    /** Add API request params **/
    public void setParams(Map<String, String> params){
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Added at send time, so they survive setHeaders and overwrite same-named keys in the
        // given map.
        headers.put("Accept", ApiConfig.HEADER_ACCEPT);
        headers.put("RuoguAppInfo", BaseApplication.getRuoguAppInfo());
        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }

    /**
     * A caller-chosen tag lets RequestManager.cancelAll(tag) cancel a group of requests; the
     * no-argument form uses RGRequest.
     */
    public void sendRequest(String tag) {
        RequestManager.sendRequest(this, tag);
    }

    public void sendRequest() {
        RequestManager.sendRequest(this, TAG);
    }

    public static abstract class RGResponse implements Response.Listener<String>, Response.ErrorListener {

    }
}
