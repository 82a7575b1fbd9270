/*
 * Carries an error code alongside a Volley error, so server status codes, parse failures and other
 * network errors share one message format.
 */
package snk.ruogu.wenxue.api.request;

import android.widget.Toast;

import com.android.volley.VolleyError;

import snk.ruogu.wenxue.app.BaseApplication;

public class RequestError extends VolleyError {
    /**
     * Used by GsonRequest when a reply cannot be parsed; a code of 0 means no code.
     */
    public final static int PARSER_ERROR = 700;
    private int errorCode = 0;

    public RequestError(int errorCode) {
        this.errorCode = errorCode;
    }

    public RequestError(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public static RequestError getError(VolleyError error) {
        RequestError requestError;
        if (error instanceof RequestError) {
            requestError = (RequestError) error;
        } else {
            // Keeps the cause of the given error, not the error itself, with code 0.
            requestError = new RequestError(0, error.getCause());
        }
        return requestError;
    }

    @Override
    public String getMessage() {
        return getErrorMessage();
    }

    private String getErrorMessage() {
        // Example: new RequestError(404) has no base message, so the result is " Error Code:404";
        // code 0 appends nothing.
        String error = super.getMessage() == null ? "" : super.getMessage();

        switch (errorCode) {
            case 0:
                break;
            default:
                error = error + " Error Code:" + errorCode;
        }
        return error;
    }

    public void handleError() {
        Toast.makeText(BaseApplication.CONTEXT, getErrorMessage(), Toast.LENGTH_SHORT).show();
    }
}
