/*
 * Wraps the post endpoints as asynchronous Volley requests decoded by GsonRequest, in the same way
 * as the article wrapper. Each method builds a URL through ApiConfig and passes the decoded body
 * to the caller's response before calling onFinish(true); on error it logs and calls
 * onFinish(false). The two list reads also route the error through RequestError and are sent with
 * RequestManager.sendRequest. The writes (posting, replying, liking) set auth headers and are sent
 * through the request's own sendRequest.
 */
package snk.ruogu.wenxue.api.server;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import snk.ruogu.wenxue.api.params.BaseParams;
import snk.ruogu.wenxue.api.params.PostParams;
import snk.ruogu.wenxue.api.request.GsonRequest;
import snk.ruogu.wenxue.api.request.RequestError;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.config.ApiConfig;
import snk.ruogu.wenxue.data.model.Post;
import snk.ruogu.wenxue.data.model.PostReply;

/**
 * Implements ListRequest so posts can be paged by id range through the same contract as articles.
 */
public class PostAPI implements BaseParams.ListRequest<Post> {
    @Override
    public void getListById(Long from, Long to, int count, final BaseParams.BaseListResponse<Post> response) {
        // Only the data field of the decoded PostList is passed on.
        String url = ApiConfig.getPostListAPI(from, to, count);
        GsonRequest<PostParams.PostList> postListGsonRequest = new GsonRequest<>(Request.Method.GET,
                url, PostParams.PostList.class, new Response.Listener<PostParams.PostList>() {
            @Override
            public void onResponse(PostParams.PostList postList) {
                response.onSuccess(postList.data);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("PostAPI", "Error:" + Log.getStackTraceString(volleyError));
                RequestError.getError(volleyError).handleError();
                response.onFinish(false);
            }
        });
        RequestManager.sendRequest(postListGsonRequest);
    }

    /**
     * Takes a primitive pid and fetches one post's replies in a single request with no paging
     * arguments, reporting through PostReplyListResponse instead of the ListRequest contract.
     */
    public void getReplyList(long pid, final PostParams.PostReplyListResponse response) {
        GsonRequest<PostParams.PostReplyList> postReplyListGsonRequest = new GsonRequest<>(Request.Method.GET,
                ApiConfig.getPostRepliesAPI(pid), PostParams.PostReplyList.class,
                new Response.Listener<PostParams.PostReplyList>() {
                    @Override
                    public void onResponse(PostParams.PostReplyList postReplyList) {
                        response.onSuccess(postReplyList.data);
                        response.onFinish(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("PostAPI", "Error:" + volleyError.getMessage());
                RequestError.getError(volleyError).handleError();
                response.onFinish(false);
            }
        });
        RequestManager.sendRequest(postReplyListGsonRequest);
    }

    /**
     * params are sent unchanged as the form body, and the decoded Post is handed to onSuccess.
     */
    public void sendPost(Map<String, String> params, final PostParams.PostEntityResponse response) {
        GsonRequest<Post> sendPostRequest = new GsonRequest<>(Request.Method.POST,
                ApiConfig.getSendPostAPI(), Post.class, new Response.Listener<Post>() {
            @Override
            public void onResponse(Post post) {
                response.onSuccess(post);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("PostAPI", "Error:" + volleyError.getMessage() + " 79 Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });
        sendPostRequest.setupAuthHeaders();
        sendPostRequest.setParams(params);
        sendPostRequest.sendRequest();
    }

    /**
     * Builds the form itself: "body" holds the text, and "reply_id" is added only for a
     * non-negative replyId.
     */
    public void sendPostReply(Long pid, Long replyId, String content, final PostParams.PostReplyEntityResponse response) {
        GsonRequest<PostReply> request = new GsonRequest<>(Request.Method.POST,
                ApiConfig.getSendPostReplyAPI(pid), PostReply.class,
                new Response.Listener<PostReply>() {
            @Override
            public void onResponse(PostReply postReply) {
                response.onSuccess(postReply);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("PostAPI", "Error:" + volleyError.getMessage() + " 101 Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });
        Map<String, String> params = new HashMap<>();
        // A negative replyId leaves reply_id out; for example -1 sends only body, while 7 also
        // sends reply_id=7. Zero counts as a reply id.
        if (replyId >= 0) params.put("reply_id", "" + replyId);
        params.put("body", content);
        // Headers and params are applied before sendRequest so they go out with the request.
        request.setupAuthHeaders();
        request.setParams(params);
        request.sendRequest();
    }

    /**
     * A like carries no params; the updated Post is decoded from the reply.
     */
    public void postLike(Long pid, final PostParams.PostEntityResponse response) {
        String url = ApiConfig.getPostLikeAPI(pid);
        GsonRequest<Post> request = new GsonRequest<>(Request.Method.POST,
                url, Post.class, new Response.Listener<Post>() {
            @Override
            public void onResponse(Post post) {
                response.onSuccess(post);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("PostAPI", "Error:" + volleyError.getMessage() + " 124 Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });
        request.setupAuthHeaders();
        request.sendRequest();
    }

    /**
     * A read, so it is sent without auth headers and without RequestError handling.
     */
    public void getPost(Long pid, final PostParams.PostEntityResponse response) {
        String url = ApiConfig.getPostOneAPI(pid);
        GsonRequest<Post> request = new GsonRequest<>(Request.Method.GET,
                url, Post.class, new Response.Listener<Post>() {
            @Override
            public void onResponse(Post post) {
                response.onSuccess(post);
                response.onFinish(true);
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("PostAPI", "Error:" + volleyError.getMessage() + " 147 Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });
        request.sendRequest();
    }
}
