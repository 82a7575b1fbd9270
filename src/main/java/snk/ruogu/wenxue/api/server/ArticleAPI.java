/*
 * Wraps the article endpoints of the app's server as asynchronous Volley requests whose bodies
 * GsonRequest decodes. Each method builds its URL through ApiConfig and binds two listeners. The
 * success listener passes the decoded body to the caller's response and then calls onFinish(true);
 * the error listener logs and calls onFinish(false). Requests that change data (posting an
 * article, posting a reply, liking) call setupAuthHeaders before sending, while reads go out
 * without it. The nested ArticleReplyAPI, obtained through getArticleReplyRequest, offers the same
 * id-range paging for one article's replies.
 */
package snk.ruogu.wenxue.api.server;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import snk.ruogu.wenxue.api.params.ArticleParams;
import snk.ruogu.wenxue.api.params.BaseParams;
import snk.ruogu.wenxue.api.request.GsonRequest;
import snk.ruogu.wenxue.api.request.RequestError;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.config.ApiConfig;
import snk.ruogu.wenxue.data.model.Article;
import snk.ruogu.wenxue.data.model.ArticleReply;

/**
 * Implements the shared ListRequest contract so code written against it can page articles by id
 * range without knowing the endpoint.
 */
public class ArticleAPI implements BaseParams.ListRequest<Article> {
    @Override
    public void getListById(Long from, Long to, int count, final BaseParams.BaseListResponse<Article> response) {
        String url = ApiConfig.getArticleListAPI(from, to, count);
        GsonRequest<ArticleParams.ArticleList> articleListGsonRequest = new GsonRequest<>(Request.Method.GET,
                url, ArticleParams.ArticleList.class,
                new Response.Listener<ArticleParams.ArticleList>() {
            @Override
            public void onResponse(ArticleParams.ArticleList articleList) {
                response.onSuccess(articleList.data);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("ArticleAPI", "Error:" + Log.getStackTraceString(volleyError));
                // Unlike the other methods here, the list request also passes the error to
                // RequestError for shared handling before reporting failure.
                RequestError.getError(volleyError).handleError();
                response.onFinish(false);
            }
        });
        // List requests go through RequestManager.sendRequest, while the other methods call
        // sendRequest on the request itself.
        RequestManager.sendRequest(articleListGsonRequest);
    }

    public void getCategoryList(final ArticleParams.CategoryListResponse response) {
        GsonRequest<ArticleParams.CategoryList> categoriesRequest = new GsonRequest<>(Request.Method.GET,
                ApiConfig.getCategoriesAPI(), ArticleParams.CategoryList.class,
                new Response.Listener<ArticleParams.CategoryList>() {
            @Override
            public void onResponse(ArticleParams.CategoryList categoryList) {
                response.onSuccess(categoryList.data);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("ArticleAPI", volleyError.getMessage() + " 57 Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });

        categoriesRequest.sendRequest();
    }

    /**
     * params are posted as given, and the reply is decoded as the created Article.
     */
    public void sendArticle(Map<String, String> params, final ArticleParams.ArticleEntityResponse response) {
        GsonRequest<Article> sendArticleRequest = new GsonRequest<>(Request.Method.POST,
                ApiConfig.getSendArticleAPI(), Article.class,
                new Response.Listener<Article>() {
            @Override
            public void onResponse(Article article) {
                response.onSuccess(article);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("ArticleAPI", volleyError.getMessage() + " 76 Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });
        // Auth headers and form params are applied before sendRequest so they are part of the
        // request it sends.
        sendArticleRequest.setupAuthHeaders();
        sendArticleRequest.setParams(params);
        sendArticleRequest.sendRequest();
    }

    /**
     * Returns a new ArticleReplyAPI bound to aid; no request is made here.
     */
    public ArticleReplyAPI getArticleReplyRequest(Long aid) {
        return new ArticleReplyAPI(aid);
    }

    /**
     * The reply text is sent under the "content" key, and the decoded ArticleReply is handed to
     * onSuccess.
     */
    public void sendArticleReply(Long aid, String content, final ArticleParams.ArticleReplyEntityResponse response) {
        GsonRequest<ArticleReply> replyRequest = new GsonRequest<>(Request.Method.POST,
                ApiConfig.getArticleCommentAPI(aid), ArticleReply.class,
                new Response.Listener<ArticleReply>() {
            @Override
            public void onResponse(ArticleReply articleReply) {
                response.onSuccess(articleReply);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("ArticleAPI", volleyError.getMessage() + " 130 Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        replyRequest.setupAuthHeaders();
        replyRequest.setParams(params);
        replyRequest.sendRequest();

    }

    /**
     * Sent with no body parameters, since the URL alone identifies the article; the returned
     * Article is passed on.
     */
    public void articleLike(Long aid, final ArticleParams.ArticleEntityResponse response) {
        GsonRequest<Article> request = new GsonRequest<>(Request.Method.POST,
                ApiConfig.getArticleLikeAPI(aid), Article.class,
                new Response.Listener<Article>() {
            @Override
            public void onResponse(Article article) {
                response.onSuccess(article);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("ArticleAPI", volleyError.getMessage() + " 153 Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });
        request.setupAuthHeaders();
        request.sendRequest();
    }

    /**
     * Get one article entity.
     * @param aid article id
     * @param response The response listener,
     *                 which should do what you want when data has gotten.
     */
    public void getArticle(Long aid, final ArticleParams.ArticleEntityResponse response) {
        // A read, so no auth headers are set.
        GsonRequest<Article> request = new GsonRequest<>(Request.Method.GET,
                ApiConfig.getArticleOneAPI(aid), Article.class,
                new Response.Listener<Article>() {
            @Override
            public void onResponse(Article article) {
                response.onSuccess(article);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("ArticleAPI", volleyError.getMessage() + " 171 Error:" + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });

        request.sendRequest();
    }

    /**
     * A CLASS TO HANDLE THE REQUESTS OF ARTICLE REPLY
     */
    public static class ArticleReplyAPI implements BaseParams.ListRequest<ArticleReply> {
        private Long aid;

        public ArticleReplyAPI(Long aid) {
            this.aid = aid;
        }

        @Override
        public void getListById(Long from, Long to, int count, final BaseParams.BaseListResponse<ArticleReply> response) {
            // aid is fixed at construction; from, to and count page within that article's replies.
            String url = ApiConfig.getArticleCommentsAPI(aid, from, to, count);
            GsonRequest<ArticleParams.ArticleReplyList> articleReplyListRequest = new GsonRequest<>(Request.Method.GET,
                    url, ArticleParams.ArticleReplyList.class, new Response.Listener<ArticleParams.ArticleReplyList>() {
                @Override
                public void onResponse(ArticleParams.ArticleReplyList articleReplyList) {
                    response.onSuccess(articleReplyList.data);
                    response.onFinish(true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d("ArticleAPI", volleyError.getMessage() + " 107 Error:" + Log.getStackTraceString(volleyError));
                    // Unlike ArticleAPI.getListById, this failure is only logged and reported,
                    // without RequestError handling.
                    response.onFinish(false);
                }
            });
            articleReplyListRequest.sendRequest();
        }
    }

}
