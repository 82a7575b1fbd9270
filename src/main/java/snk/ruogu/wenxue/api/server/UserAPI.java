/*
 * Wraps the server's user-related endpoints as Volley requests whose JSON replies are decoded into
 * model or list envelope types and passed to caller-supplied callbacks. Paged lists are exposed as
 * small ListRequest classes, created by factory methods, that may keep a user id and build their
 * URL from an ApiConfig path plus from/to/count query parameters. The single-shot methods build a
 * request, attach form params and, for some endpoints, auth headers, and then dispatch it. For
 * GsonRequest calls, success gives onSuccess and then onFinish(true), while failure gives only
 * onFinish(false). Login and social auth also store the returned token through AccountUtils before
 * notifying the caller.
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
import snk.ruogu.wenxue.api.params.PostParams;
import snk.ruogu.wenxue.api.params.TweetParams;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.api.request.GsonRequest;
import snk.ruogu.wenxue.api.request.ImageUploadRequest;
import snk.ruogu.wenxue.api.request.RGRequest;
import snk.ruogu.wenxue.api.request.RequestError;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.config.ApiConfig;
import snk.ruogu.wenxue.data.model.Article;
import snk.ruogu.wenxue.data.model.Feedback;
import snk.ruogu.wenxue.data.model.Post;
import snk.ruogu.wenxue.data.model.Tweet;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.data.model.UserFollowing;
import snk.ruogu.wenxue.data.model.UserFollowingEvent;
import snk.ruogu.wenxue.data.model.UserSelfEvent;
import snk.ruogu.wenxue.utils.AccountUtils;

/**
 * Has no instance fields. Every method builds a fresh request, and the nested pager classes are
 * static, so none of them depend on an outer instance.
 */
public class UserAPI {
    /**
     * Pages through the articles of the user whose id is given at construction. The id cannot be
     * changed later, so a different user needs a new instance.
     */
    public static class ArticleList implements BaseParams.ListRequest<Article> {
        private Long uid;

        public ArticleList(Long uid) {
            this.uid = uid;
        }

        @Override
        public void getListById(Long from, Long to, int count, final BaseParams.BaseListResponse<Article> response) {
            // The URL is the user's article path followed by the shared paging parameters. The
            // from, to and count values pass through unchanged.
            String url = ApiConfig.getArticlesByUserId(uid) + ApiConfig.getCommonListParams(from, to, count);
            GsonRequest<ArticleParams.ArticleList> articleListGsonRequest = new GsonRequest<ArticleParams.ArticleList>
                    (Request.Method.GET, url, ArticleParams.ArticleList.class, new Response.Listener<ArticleParams
                            .ArticleList>() {
                @Override
                public void onResponse(ArticleParams.ArticleList articleList) {
                    response.onSuccess(articleList.data);
                    response.onFinish(true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d("ArticleAPI", "Error:" + Log.getStackTraceString(volleyError));
                    // Only the article and post pagers also pass the failure to
                    // RequestError.getError(...).handleError(). This happens before the caller
                    // hears onFinish(false).
                    RequestError.getError(volleyError).handleError();
                    response.onFinish(false);
                }
            });
            RequestManager.sendRequest(articleListGsonRequest);
        }
    }

    /**
     * Each call returns a new, independent pager bound to uid.
     */
    public ArticleList getArticleListRequest(Long uid) {
        return new ArticleList(uid);
    }

    /**
     * Pages a user's posts the same way ArticleList pages articles.
     */
    public static class PostList implements BaseParams.ListRequest<Post> {
        private Long uid;

        public PostList(Long uid) {
            this.uid = uid;
        }

        @Override
        public void getListById(Long from, Long to, int count, final BaseParams.BaseListResponse<Post> response) {
            // The paging bounds here are encoded with getTimeListParams instead of the
            // getCommonListParams used by the other pagers.
            String url = ApiConfig.getPostsByUserId(uid) + ApiConfig.getTimeListParams(from, to, count);
            GsonRequest<PostParams.PostList> postListGsonRequest = new GsonRequest<>(Request.Method.GET, url, PostParams
                    .PostList.class, new Response.Listener<PostParams.PostList>() {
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
    }

    public PostList getPostListRequest(Long uid) {
        return new PostList(uid);
    }

    /**
     * A per-user tweet pager that decodes the same TweetList envelope as the global tweet feed.
     * Unlike ArticleList and PostList, it skips RequestError handling on failure.
     */
    public static class TweetList implements BaseParams.ListRequest<Tweet> {

        private Long uid;

        public TweetList(Long uid) {
            this.uid = uid;
        }

        @Override
        public void getListById(Long from, Long to, int count, final BaseParams.BaseListResponse<Tweet> response) {
            String url = ApiConfig.getTweetsByUserId(uid) + ApiConfig.getCommonListParams(from, to, count);
            GsonRequest<TweetParams.TweetList> tweetListRequest = new GsonRequest<TweetParams.TweetList>(Request.Method.GET, url, TweetParams.TweetList.class, new Response.Listener<TweetParams.TweetList>() {
                @Override
                public void onResponse(TweetParams.TweetList tweetList) {
                    response.onSuccess(tweetList.data);
                    response.onFinish(true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d("TweetAPI", "Error:" + Log.getStackTraceString(volleyError));
                    response.onFinish(false);
                }
            });
            RequestManager.sendRequest(tweetListRequest);
        }
    }

    public TweetList getTweetListRequest(Long uid) {
        return new TweetList(uid);
    }

    /**
     * Fetches a user's profile without auth headers and passes the decoded User to onSuccess.
     */
    public void userInfo(Long uid, final UserParams.UserEntityResponse response) {
        GsonRequest<User> userInfoRequest = new GsonRequest<User>(Request
                .Method.GET, ApiConfig.getUserInfoAPI(uid), User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User user) {
                response.onSuccess(user);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Exception", volleyError.getMessage() + " " + Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }
        });
        userInfoRequest.sendRequest();
    }

    /**
     * Posts email and password as form fields with no auth headers. On a reply that carries a
     * user, it stores the returned token and user id before notifying the caller.
     */
    public void userLogin(String email, String password, final UserParams.LoginResponse loginResponse) {
        String url = ApiConfig.getUserLoginAPI();
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        GsonRequest<UserParams.LoginEntity> loginRequest = new GsonRequest<>(
                Request.Method.POST, url, UserParams.LoginEntity.class, new Response.Listener<UserParams.LoginEntity>() {
            @Override
            public void onResponse(UserParams.LoginEntity response) {
                // The token is saved before onSuccess runs. A response without a user only reports
                // onFinish(false).
                if (response == null || response.user == null) {
                    loginResponse.onFinish(false);
                    return;
                }
                // Saving comes first, so any code that reacts to onSuccess runs after the token
                // has already been handed to AccountUtils.
                AccountUtils.saveToken(response.token, response.user.id);
                loginResponse.onSuccess(response.user);
                // The finish flag is not a constant true. It reflects whether the application-wide
                // AUTH_TOKEN is non-null at this moment. If that field is null here, the login
                // finishes with false even though onSuccess has already run.
                loginResponse.onFinish(BaseApplication.AUTH_TOKEN != null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("loginOnClick", Log.getStackTraceString(volleyError));
                loginResponse.onFinish(false);
            }
        });
        // The credentials map is attached before dispatch, and this method sends through
        // RequestManager rather than through the request's own sendRequest.
        loginRequest.setParams(map);
        RequestManager.sendRequest(loginRequest);
    }


    /**
     * Posts an authenticated sign-in with no body. The reply is decoded as a bare Object and
     * ignored, so this caller only ever receives onFinish and never onSuccess.
     */
    public void userSignIn(final BaseParams.BaseEntityResponse<Object> response) {
        String url = ApiConfig.getUserSignInAPI();
        GsonRequest<Object> signInRequest = new GsonRequest<>(Request.Method.POST, url, Object.class, new Response
                .Listener<Object>() {
            @Override
            public void onResponse(Object o) {
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("checkin", Log.getStackTraceString(volleyError));
                response.onFinish(false);
            }

        });
        signInRequest.setupAuthHeaders();
        RequestManager.sendRequest(signInRequest);
    }

    /**
     * Loads the school list with auth headers and passes the envelope's data field to onSuccess.
     */
    public void getUserSchoolList(final UserParams.UserSchoolListResponse response) {
        String url = ApiConfig.getUserSchoolListAPI();
        GsonRequest<UserParams.SchoolList> schoolListRequest = new GsonRequest<>(Request
                .Method.GET, url, UserParams.SchoolList.class, new Response.Listener<UserParams
                .SchoolList>() {
            @Override
            public void onResponse(UserParams.SchoolList schoolList) {
                response.onSuccess(schoolList.data);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Exception", volleyError.getMessage() + " " + Log.getStackTraceString
                        (volleyError));
                response.onFinish(false);
            }
        });
        schoolListRequest.setupAuthHeaders();
        schoolListRequest.sendRequest();
    }

    /**
     * Hands the work entirely to ImageUploadRequest, passing it the target url and the image uri.
     * The listener receives whatever that request reports.
     */
    public void uploadImage(String url, String uri, ImageUploadRequest.ResponseListener responseListener) {
        ImageUploadRequest uploadRequest = new ImageUploadRequest(url, uri, responseListener);
        uploadRequest.sendRequest();
    }


    /**
     * Pages the event feed from followed users. It takes no user id and sends auth headers
     * instead.
     */
    public static class UserFollowingEventsRequest implements BaseParams.ListRequest<UserFollowingEvent> {
        @Override
        public void getListById(Long from, Long to, int count, final BaseParams.BaseListResponse<UserFollowingEvent> response) {
            // The endpoint path has no user id segment, so from, to and count are the only
            // variable parts of the URL.
            String url = ApiConfig.getUserEventsFollowingAPI() + ApiConfig.getCommonListParams(from, to, count);
            GsonRequest<UserParams.UserFollowingEventList> request = new GsonRequest<UserParams
                    .UserFollowingEventList>(Request.Method.GET, url, UserParams.UserFollowingEventList.class,
                    new Response.Listener<UserParams.UserFollowingEventList>() {
                        @Override
                        public void onResponse(UserParams.UserFollowingEventList userFollowingEvent) {
                            response.onSuccess(userFollowingEvent.data);
                            response.onFinish(true);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("UserAPI", volleyError.getMessage() + " 245 Error:" + Log.getStackTraceString
                            (volleyError));
                    response.onFinish(false);
                }
            });
            request.setupAuthHeaders();
            request.sendRequest();
        }
    }

    /**
     * Returns a new pager each time, and it carries no state.
     */
    public UserFollowingEventsRequest getUserFollowingEventsRequest() {
        return new UserFollowingEventsRequest();
    }

    /**
     * Pages the accounts that a given user follows. It shares the UserFollowingList envelope and
     * the UserFollowing model with UserFollowerRequest, and the only difference between the two is
     * the endpoint path.
     */
    public static class UserFollowingRequest implements BaseParams.ListRequest<UserFollowing> {
        private Long uid;

        public UserFollowingRequest(Long uid) {
            this.uid = uid;
        }

        @Override
        public void getListById(Long from, Long to, int count, final BaseParams.BaseListResponse<UserFollowing>
                response) {
            // uid selects whose following list is read, and the paging parameters are appended
            // after the path.
            String url = ApiConfig.getUserFollowingAPI(uid) + ApiConfig.getCommonListParams(from, to, count);
            GsonRequest<UserParams.UserFollowingList> request = new GsonRequest<UserParams
                    .UserFollowingList>(Request.Method.GET, url, UserParams.UserFollowingList.class,
                    new Response.Listener<UserParams.UserFollowingList>() {
                        @Override
                        public void onResponse(UserParams.UserFollowingList userFollowing) {
                            response.onSuccess(userFollowing.data);
                            response.onFinish(true);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("UserAPI", volleyError.getMessage() + " 284 Error:" + Log.getStackTraceString
                            (volleyError));
                    response.onFinish(false);
                }
            });
            request.setupAuthHeaders();
            request.sendRequest();
        }

    }

    /**
     * Each call returns a new pager bound to uid.
     */
    public UserFollowingRequest getUserFollowingListRequest(Long uid) {
        return new UserFollowingRequest(uid);
    }

    /**
     * Works like UserFollowingRequest but reads the follower endpoint for uid. The entries still
     * decode into the UserFollowing model.
     */
    public static class UserFollowerRequest implements BaseParams.ListRequest<UserFollowing> {
        private Long uid;

        public UserFollowerRequest(Long uid) {
            this.uid = uid;
        }

        @Override
        public void getListById(Long from, Long to, int count, final BaseParams.BaseListResponse<UserFollowing>
                response) {
            String url = ApiConfig.getUserFollowerAPI(uid) + ApiConfig.getCommonListParams(from, to, count);
            GsonRequest<UserParams.UserFollowingList> request = new GsonRequest<UserParams
                    .UserFollowingList>(Request.Method.GET, url, UserParams.UserFollowingList.class,
                    new Response.Listener<UserParams.UserFollowingList>() {
                        @Override
                        public void onResponse(UserParams.UserFollowingList userFollowing) {
                            response.onSuccess(userFollowing.data);
                            response.onFinish(true);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("UserAPI", volleyError.getMessage() + " 314 Error:" + Log.getStackTraceString
                            (volleyError));
                    response.onFinish(false);
                }
            });
            request.setupAuthHeaders();
            request.sendRequest();
        }
    }

    /**
     * Each call returns a new follower pager bound to uid.
     */
    public UserFollowerRequest getUserFollowerListRequest(Long uid) {
        return new UserFollowerRequest(uid);
    }

    /**
     * Pages the user's own event list. Like UserFollowingEventsRequest, it has no id field and
     * sends auth headers.
     */
    public static class UserSelfEventsRequest implements BaseParams.ListRequest<UserSelfEvent> {

        @Override
        public void getListById(Long from, Long to, int count, final BaseParams.BaseListResponse<UserSelfEvent>
                response) {
            String url = ApiConfig.getUserSelfEvents() + ApiConfig.getCommonListParams(from, to, count);
            GsonRequest<UserParams.UserSelfEventList> request = new GsonRequest<UserParams
                    .UserSelfEventList>(Request.Method.GET, url, UserParams.UserSelfEventList.class,
                    new Response.Listener<UserParams.UserSelfEventList>() {
                        @Override
                        public void onResponse(UserParams.UserSelfEventList userSelfEvent) {
                            response.onSuccess(userSelfEvent.data);
                            response.onFinish(true);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("UserAPI", volleyError.getMessage() + " 339 Error:" + Log.getStackTraceString
                            (volleyError));
                    response.onFinish(false);
                }
            });
            request.setupAuthHeaders();
            request.sendRequest();
        }
    }

    /**
     * Returns a new pager each time, and it carries no state.
     */
    public UserSelfEventsRequest getUserSelfEventsRequest() {
        return new UserSelfEventsRequest();
    }

    /**
     * Posts the feedback text as the content field with auth headers, and the saved Feedback that
     * the server returns is passed to onSuccess.
     */
    public void sendUserFeedback(String content, final UserParams.FeedbackEntityResponse response) {
        GsonRequest<Feedback> request = new GsonRequest<>(Request.Method.POST, ApiConfig.getUserFeedback(), Feedback
                .class, new Response.Listener<Feedback>() {
            @Override
            public void onResponse(Feedback feedback) {
                response.onSuccess(feedback);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("UserAPI", volleyError.getMessage() + " 367 Error:" + Log.getStackTraceString
                        (volleyError));
                response.onFinish(false);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        request.setParams(params);
        request.setupAuthHeaders();
        request.sendRequest();
    }

    /**
     * Loads the visitor list for uid with auth headers and passes the envelope's data field to
     * onSuccess.
     */
    public void getUserVisitors(Long uid, final UserParams.UserVisitorListResponse response) {
        GsonRequest<UserParams.UserVisitorList> request = new GsonRequest<>(Request.Method.GET, ApiConfig
                .getUserVisitorsAPI(uid), UserParams.UserVisitorList.class, new Response.Listener<UserParams
                .UserVisitorList>() {
            @Override
            public void onResponse(UserParams.UserVisitorList userList) {
                response.onSuccess(userList.data);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("UserAPI", volleyError.getMessage() + " 388 Error:" + Log.getStackTraceString
                        (volleyError));
                response.onFinish(false);
            }
        });
        request.setupAuthHeaders();
        request.sendRequest();
    }

    /**
     * Posts a follow for uid. The reply is decoded as a generic Object because no model class
     * fixes its shape.
     */
    public void followUser(Long uid, final BaseParams.BaseEntityResponse<String> response) {
        GsonRequest<Object> request = new GsonRequest<>(Request.Method.POST, ApiConfig.getFollowUserAPI(uid),
                Object.class, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object o) {
                // onSuccess fires only when the decoded body is a String. A body that decodes to
                // anything else, such as a map, skips onSuccess, yet onFinish(true) still follows
                // in both cases.
                if (o instanceof String) response.onSuccess((String) o);
                response.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("UserAPI", volleyError.getMessage() + " 410 Error:" + Log.getStackTraceString
                        (volleyError));
                response.onFinish(false);
            }
        });
        request.setupAuthHeaders();
        request.sendRequest();
    }

    /**
     * RGRequest receives the callback object directly, so this version check does not use Gson
     * listeners and does not attach auth headers.
     */
    public void checkUpdate(final BaseParams.AppCheckVersionResponse response) {
        RGRequest request = new RGRequest(Request.Method.GET, ApiConfig.getCheckVersionAPI(), response);
        request.sendRequest();
    }

    /**
     * Posts the caller's third-party auth params unchanged and without auth headers, and then
     * handles the reply as userLogin does.
     */
    public void sendSocialAuth(Map<String, String> params, final UserParams.LoginResponse loginResponse) {
        String url = ApiConfig.getSendSocialAuthAPI();
        GsonRequest<UserParams.LoginEntity> request = new GsonRequest<>(Request.Method.POST, url, UserParams
                .LoginEntity.class, new Response.Listener<UserParams.LoginEntity>() {
            @Override
            public void onResponse(UserParams.LoginEntity loginEntity) {
                // As in userLogin, the token is saved before onSuccess, and a response without a
                // user only reports onFinish(false).
                if (loginEntity == null || loginEntity.user == null) {
                    loginResponse.onFinish(false);
                    return;
                }
                AccountUtils.saveToken(loginEntity.token, loginEntity.user.id);
                loginResponse.onSuccess(loginEntity.user);
                // Unlike userLogin, once a user is present the finish flag is always true, and
                // AUTH_TOKEN is not checked.
                loginResponse.onFinish(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("UserAPI", volleyError.getMessage() + " 440 Error:" + Log.getStackTraceString(volleyError));
                loginResponse.onFinish(false);
            }
        });
        // Params are attached before sendRequest, so they are already on the request when it is
        // dispatched.
        request.setParams(params);
        request.sendRequest();
    }

    /**
     * Posts the caller's registration params through RGRequest, which reports straight to the
     * given response. Unlike userLogin and sendSocialAuth, no token is saved here.
     */
    public void userRegister(Map<String, String> params, UserParams.UserRegisterResponse response) {
        String url = ApiConfig.getUserRegisterAPI();
        RGRequest request = new RGRequest(Request.Method.POST, url, response);
        request.setParams(params);
        request.sendRequest();
    }
}
