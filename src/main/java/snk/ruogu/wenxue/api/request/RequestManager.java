/*
 * Holds the one Volley queue that every request class here sends through, created on first use
 * together with a TLS default for HttpsURLConnection. Requests carry tags so a group can later be
 * cancelled by the same tag, and two helpers report on the device's active network connection.
 */
package snk.ruogu.wenxue.api.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import snk.ruogu.wenxue.app.BaseApplication;

public class RequestManager {
    static final String TAG = "RequestManager";
    /**
     * Null until the first sendRequest; public and static, so it is shared by the whole process.
     */
    public static RequestQueue mRequestQueue;

    private RequestManager() {
        initRequestQueue();
    }

    private static void initRequestQueue() {
        mRequestQueue = Volley.newRequestQueue(BaseApplication.CONTEXT);
        initSSL();
    }

    public static void sendRequest(Request<?> request) {
        if (mRequestQueue == null) {
            initRequestQueue();
        }

        // Uses the same tag that cancelAll() cancels.
        request.setTag(TAG);
        mRequestQueue.add(request);
    }

    public static void sendRequest(Request<?> request, String tag) {
        if (mRequestQueue == null) {
            initRequestQueue();
        }
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    /**
     * 测试网络连通性
     */
    public static boolean checkNetwork() {
        ConnectivityManager connectMgr = (ConnectivityManager) BaseApplication.CONTEXT
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectMgr.getActiveNetworkInfo();

        if (info != null) {
            // False when there is no active network.
            return info.isAvailable();
        }
        return false;
    }

    public static String getNetworkType() {
        ConnectivityManager connectMgr = (ConnectivityManager) BaseApplication.CONTEXT
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null) {
            // E.g. WIFI or MOBILE, from the platform's type names.
            return info.getTypeName();
        }
        return "No Network";
    }

    /**
     *
     * 使用系统默认的SSL证书校验
     */
    private static void initSSL() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults; the factory
            // becomes the default for every later HttpsURLConnection in the process, not only this
            // queue's.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
        }
    }

    public static void cancelAll() {
        // Cancels only requests sent with the default tag. mRequestQueue is null until a request
        // has been sent, and then there is nothing to cancel.
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(TAG);
    }

    public static void cancelAll(String tag) {
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(tag);
    }
}
