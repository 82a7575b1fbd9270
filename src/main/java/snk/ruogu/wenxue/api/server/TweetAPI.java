/*
 * Wraps the server's tweet endpoints as Volley requests whose JSON replies are decoded into Tweet,
 * TweetReply or list envelope types and passed to caller-supplied callbacks. Each method builds a
 * fresh GsonRequest with a success listener and an error listener, attaches form params and auth
 * headers where the endpoint needs them, and then dispatches it. On success the callback gets
 * onSuccess with the decoded value, followed by onFinish(true). On failure the error is logged and
 * only onFinish(false) is called.
 */
package snk.ruogu.wenxue.api.server;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import snk.ruogu.wenxue.api.params.BaseParams;
import snk.ruogu.wenxue.api.params.TweetParams;
import snk.ruogu.wenxue.api.request.GsonRequest;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.config.ApiConfig;
import snk.ruogu.wenxue.data.model.Tweet;
import snk.ruogu.wenxue.data.model.TweetReply;

/**
 * Holds no fields, so each call builds its own request and callbacks, and one instance can be
 * reused for any number of calls.
 */
public class TweetAPI implements BaseParams.ListRequest<Tweet> {

    /**
     * Fetches one page of the global tweet feed bounded by the from and to ids with count items.
     * The whole URL comes from ApiConfig.getTweetListAPI, and the request is dispatched through
     * RequestManager rather than through the request's own sendRequest.
     */
    @Override
    public void getListById(Long from, Long to, int count, final BaseParams
            .BaseListResponse<Tweet> response) {
        GsonRequest<TweetParams.TweetList> tweetListRequest = new
                GsonRequest<TweetParams.TweetList>(Request.Method.GET, ApiConfig.getTweetListAPI
                (from, to, count), TweetParams.TweetList.class, new Response
                .Listener<TweetParams.TweetList>() {
            @Override
            public void onResponse(TweetParams.TweetList entity) {
                // The decoded data list reaches onSuccess before onFinish(true), so a caller can
                // treat onFinish as the point after which the data has been delivered.
                response.onSuccess(entity.data);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("TweetAPI", "Error:" + Log.getStackTraceString(volleyError));
                // On failure onSuccess is never called, and the caller learns the outcome only
                // through onFinish(false).
                response.onFinish(false);
            }
        });
        RequestManager.sendRequest(tweetListRequest);
    }

    /**
     * Follows the same pattern as getListById but loads all replies of a single tweet. The tid
     * goes into the URL, and no paging bounds are sent.
     */
    public void getReplyList(long tid, final TweetParams.TweetReplyListResponse response) {
        GsonRequest<TweetParams.TweetReplyList> tweetReplyListRequest = new
                GsonRequest<TweetParams.TweetReplyList>(Request.Method.GET, ApiConfig
                .getTweetRepliesAPI(tid), TweetParams.TweetReplyList.class, new Response
                .Listener<TweetParams.TweetReplyList>() {
            @Override
            public void onResponse(TweetParams.TweetReplyList entity) {
                response.onSuccess(entity.data);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TweetAPI", "Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });
        RequestManager.sendRequest(tweetReplyListRequest);
    }

    /**
     * Posts a new tweet as form fields with auth headers, and the Tweet that the server returns is
     * handed to onSuccess.
     */
    public void sendTweet(String content, Long schoolId, Set<String> picUrls, final TweetParams.TweetEntityResponse response) {
        // IdentityHashMap with distinct key instances allows repeated "pictures[]" entries
        Map<String, String> params = new IdentityHashMap<>();
        params.put("content", content);
        // Each picture URL becomes its own entry. With two URLs the map ends with four entries:
        // content, two pictures[] entries and school_id. An empty set sends no pictures[] field at
        // all.
        for (String pic : picUrls) {
            params.put(new String("pictures[]"), pic);
        }
        // String concatenation turns a null schoolId into the text "null" instead of throwing.
        params.put("school_id", schoolId + "");
        GsonRequest<Tweet> sendTweetRequest = new GsonRequest<>
                (Request.Method.POST, ApiConfig.getSendTweetAPI(), Tweet.class,
                        new Response.Listener<Tweet>() {
                            @Override
                            public void onResponse(Tweet entity) {
                                response.onSuccess(entity);
                                response.onFinish(true);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("TweetAPI", volleyError.getMessage() + " 86 Error:" + Log.getStackTraceString
                                (volleyError));
                        response.onFinish(false);
                    }
                });
        // Headers and params are attached before sendRequest, so they are already on the request
        // when it is dispatched.
        sendTweetRequest.setupAuthHeaders();
        sendTweetRequest.setParams(params);
        sendTweetRequest.sendRequest();
    }

    /**
     * Posts the reply text as the content field to the reply URL built for tid. A plain HashMap is
     * enough here because every key is unique.
     */
    public void sendTweetReply(Long tid, String text, final TweetParams.TweetReplyEntityResponse response) {
        String url = ApiConfig.getSendTweetReplyAPI(tid);
        GsonRequest<TweetReply> request = new GsonRequest<>
                (Request.Method.POST, url, TweetReply.class, new Response.Listener<TweetReply>() {
                    @Override
                    public void onResponse(TweetReply entity) {
                        response.onSuccess(entity);
                        response.onFinish(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TweetAPI", volleyError.getMessage() + " 108 Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("content", text);
        request.setupAuthHeaders();
        request.setParams(params);
        request.sendRequest();
    }

    /**
     * Sends a POST with auth headers and no body params. The Tweet that the server returns comes
     * back through onSuccess.
     */
    public void tweetLike(Long tid, final TweetParams.TweetEntityResponse response) {
        String url = ApiConfig.getTweetLikeAPI(tid);
        GsonRequest<Tweet> request = new GsonRequest<>(Request.Method.POST, url, Tweet.class,
                new Response.Listener<Tweet>() {
                    @Override
                    public void onResponse(Tweet entity) {
                        response.onSuccess(entity);
                        response.onFinish(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TweetAPI", volleyError.getMessage() + " 132 Error:" + Log.getStackTraceString
                        (volleyError));
                response.onFinish(false);
            }
        });
        request.setupAuthHeaders();
        request.sendRequest();
    }

    /**
     * Loads a single tweet by id. Unlike the POST calls in this class, it sets no auth headers
     * before dispatch.
     */
    public void getTweet(Long tid, final TweetParams.TweetEntityResponse response) {
        String url = ApiConfig.getTweetOneAPI(tid);
        GsonRequest<Tweet> request = new GsonRequest<>(Request.Method.GET, url, Tweet.class,
                new Response.Listener<Tweet>() {
                    @Override
                    public void onResponse(Tweet entity) {
                        response.onSuccess(entity);
                        response.onFinish(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TweetAPI", volleyError.getMessage() + " 152 Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });
        request.sendRequest();
    }
}
