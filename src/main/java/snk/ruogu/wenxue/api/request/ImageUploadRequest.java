/*
 * Uploads one image from a content URI as a multipart POST and returns the file name the server
 * reports. The constructor does all preparation up front: it reads and decodes the image, scales
 * and JPEG-compresses it toward 200 KB, and fixes the headers. getBody wraps the stored bytes in a
 * single form part whose boundary matches getBodyContentType, and parseNetworkResponse unwraps the
 * status_code/message envelope down to its file field. ResponseListener acts as both success and
 * error listener and reduces the outcome to onSuccess plus onFinish.
 */
package snk.ruogu.wenxue.api.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.config.ApiConfig;
import snk.ruogu.wenxue.utils.L;

public class ImageUploadRequest extends Request<String> {
    private static final String TAG = "ImageUploadRequest";
    private final String MIME_TYPE = "image/jpeg";
    private final String FORM_KEY = "file";
    private final String FILE_NAME = "image.jpg";
    /**
     * The body delimiters and the Content-Type header both read this constant, so they always
     * match.
     */
    private final String BOUNDARY = "------ruogu-image-upload--";
    private final String MULTIPART_FORM_DATA = "multipart/form-data";

    private ResponseListener listener;
    private Map<String, String> headers;
    /**
     * Set before the image is read, so the logged upload time also covers compression, queueing
     * and any retry.
     */
    private long start;
    private byte[] imageBytes;

    public ImageUploadRequest(String url, String uri, ResponseListener listener) {
        // The same listener is passed as Volley's error listener, so failures reach
        // ResponseListener.onErrorResponse.
        super(Method.POST, url, listener);
        this.listener = listener;

        start = System.currentTimeMillis();

        setImageBytes(uri);
        setupHeaders();

        // 超时时间50秒 超时后重试一次
        setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.0f));
    }

    private void setImageBytes(String uri) {
        Uri source;
        try {
            source = Uri.parse(uri);
            InputStream inputStream = BaseApplication.CONTEXT.getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            // On FileNotFoundException, or content that is no image, imageBytes stays null, and
            // getBody then falls back to Volley's default body.
            if (bitmap != null)
                imageBytes = compressBitmap(bitmap, 200);
        } catch (IOException e) {
            Log.e("Exception", Log.getStackTraceString(e));
        }
    }

    /**
     * Caps the longer side at 1200 px, then encodes at JPEG quality 100, 90, ... down to 50 until
     * the output fits in targetKBytes; at quality 50 it stops even if still too large, so the
     * result can exceed the target.
     */
    private byte[] compressBitmap(final Bitmap src, int targetKBytes) throws FileNotFoundException {
        int maxBytes = targetKBytes * 1024;
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        float scale = 1.0f;
        Matrix matrix = new Matrix();
        // Example: 3000x2000 gives scale 0.4 and 1200x800; 800x1600 gives 0.75 and 600x1200; a
        // longer side of 1200 px or less keeps scale 1. A square image takes the height branch,
        // with the same result.
        if (srcWidth > srcHeight) {
            if (srcWidth > 1200) {
                scale = 1200.0f / srcWidth;
            }
        } else {
            if (srcHeight > 1200) {
                scale = 1200.0f / srcHeight;
            }
        }
        matrix.postScale(scale, scale);

        Bitmap processed = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, false);
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        processed.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        int size = baos.size();
        // Example with the 200 KB target (204800 bytes): if quality 100 gives 350 KB and 90 gives
        // 190 KB, the loop stops at 90; reset clears the previous attempt so size measures only
        // the latest one.
        while (quality > 50 && size > maxBytes) {
            baos.reset();
            quality -= 10;

            processed.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            size = baos.size();
        }

        L.d(TAG, "upload image w:" + processed.getWidth() + " h:" + processed.getHeight()
                + " q:" + quality + " s:" + size);
        return baos.toByteArray();
    }

    private void setupHeaders() {
        // All three headers are fixed here once, at construction, unlike GsonRequest and
        // RGRequest, which add Accept and RuoguAppInfo at send time.
        BaseApplication.checkLogin();
        headers = new HashMap<String, String>();
        headers.put("Accept", ApiConfig.HEADER_ACCEPT);
        headers.put("Authorization", String.format("Bearer {%s}", BaseApplication.AUTH_TOKEN));
        headers.put("RuoguAppInfo", BaseApplication.getRuoguAppInfo());
        setHeaders(headers);
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String resp = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject json = new JSONObject(resp);

            int statusCode = json.getInt("status_code");
            if (statusCode == 200) {
                String message = json.getString("message");
                // message is itself parsed as a JSON object and its file field becomes the result,
                // e.g. message {"file":"a.jpg"} gives a.jpg.
                JSONObject data = new JSONObject(message);

                String file = data.getString("file");
                result = Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                result = Response.error(new RequestError(statusCode));
            }
        } catch (Exception ex) {
            // Parse failures become a plain VolleyError, not a RequestError, so
            // RequestError.getError turns them into code 0 with the cause.
            result = Response.error(new VolleyError(ex));
        }
        return result;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if(imageBytes == null) {
            return super.getBody();
        }

        // Layout: opening delimiter, part headers naming form field file and filename image.jpg, a
        // blank line, the JPEG bytes, then the closing delimiter ending in --; the CRLF line ends
        // are required by the multipart format.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StringBuilder builder = new StringBuilder();
        builder.append("--" + BOUNDARY + "\r\n");
        builder.append("Content-Disposition: form-data;");
        builder.append(String.format(" name=\"%s\"; filename=\"%s\"\r\n", FORM_KEY, FILE_NAME));
        builder.append(String.format("Content-Type: %s\r\n", MIME_TYPE));
        builder.append("\r\n");
        try {
            bos.write(builder.toString().getBytes("UTF-8"));
            bos.write(imageBytes);
            bos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e("Exception", Log.getStackTraceString(e));
        }
        L.d("ImageUpload", "image bytes:" + imageBytes.length);
        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
    }

    @Override
    protected void deliverResponse(String response) {
        L.d(TAG, "Upload Success: " + (System.currentTimeMillis() - start) + "ms " + response);
        listener.onResponse(response);
    }

    public void sendRequest() {
        // Every upload shares TAG, so cancelAll cancels all pending uploads at once.
        RequestManager.sendRequest(this, TAG);
    }

    public static void cancelAll() {
        RequestManager.cancelAll(TAG);
    }

    public abstract static class ResponseListener implements Response.ErrorListener, Response.Listener<String> {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Log.e("onErrorResponse", Log.getStackTraceString(volleyError));
            // On failure onSuccess is skipped and onFinish gets false.
            onFinish(false);
        }

        @Override
        public void onResponse(String response) {
            // onFinish(true) runs only after onSuccess returns, so its cleanup follows the
            // handling of the result.
            onSuccess(response);
            onFinish(true);
        }

        /**
         * 请求成功
         * @param response 服务器返回的字符串
         */
        public abstract void onSuccess(String response);

        /**
         * 网络请求结束
         * @param isSuccess 是否成功
         */
        public abstract void onFinish(boolean isSuccess);
    }
}
