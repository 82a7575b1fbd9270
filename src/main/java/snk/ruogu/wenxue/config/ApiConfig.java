/*
 * Builds the server URLs the app calls by joining BASE_URL with a path and, for lists, query
 * parameters. There are two paging styles: articles and tweets use from and to, while posts add
 * query=time and use from_time and to_time. A null from or to is left out rather than sent empty.
 */
package snk.ruogu.wenxue.config;

import android.support.annotation.NonNull;

public class ApiConfig {

    /**
     * Read once when the class loads: the system property ruogu.base_url wins, otherwise the
     * default host is used. It has no trailing slash, since every builder starts its path with
     * one.
     */
    public static final String BASE_URL = System.getProperty("ruogu.base_url", "https://api.app-server.example");

    // 请求接口
    public static final String HEADER_ACCEPT = "application/prs.app.v1+json";

    /**
     * count always comes first. Example: from null, to 100 and count 20 give BASE_URL +
     * /article/index?count=20&to=100.
     */
    public static String getArticleListAPI(Long from, Long to, int count) {
        String result = BASE_URL + "/article/index?count=" + count;
        if (from != null) {
            result += "&from=" + from;
        }
        if (to != null) {
            result += "&to=" + to;
        }
        return result;
    }


    public static String getArticleOneAPI(long articleId) {
        return BASE_URL + "/article/" + articleId;
    }


    public static String getArticleLikeAPI(long articleId) {
        return BASE_URL + "/article/" + articleId + "/like";
    }


    public static String getArticleCommentAPI(Long articleId) {
        String url = "/article/%d/comment";
        url = String.format(url, articleId);
        return BASE_URL + url;
    }

    /**
     * Same shape as the article list but with query=time and the names from_time and to_time. From
     * 5, to null and count 10 give /post/index?query=time&count=10&from_time=5.
     */
    public static String getPostListAPI(Long from, Long to, int count) {
        String result = BASE_URL + "/post/index?query=time&count=" + count;
        if (from != null) {
            result += "&from_time=" + from;
        }
        if (to != null) {
            result += "&to_time=" + to;
        }
        return result;
    }


    /**
     * Reply lists ask for up to 1000 at once instead of paging, and the tweet version below does
     * the same.
     */
    public static String getPostRepliesAPI(@NonNull Long postId) {
        String url = BASE_URL;
        url += "/post/" + postId + "/replies?count=1000";
        return url;
    }

    public static String getPostOneAPI(Long postId) {
        return BASE_URL + String.format("/post/%d", postId);
    }

    // 动态
    public static String getTweetListAPI(Long from, Long to, int count) {
        String result = BASE_URL + "/tweet/index?count=" + count;
        if (from != null) {
            result += "&from=" + from;
        }
        if (to != null) {
            result += "&to=" + to;
        }
        return result;
    }

    public static String getTweetRepliesAPI(@NonNull Long tweetId) {
        String url = BASE_URL;
        url += "/tweet/" + tweetId + "/replies?count=1000";
        return url;
    }

    public static String getSendTweetReplyAPI(Long tweetId) {
        // Sending a reply uses the singular /reply path, while reading uses /replies.
        String url = "/tweet/%d/reply";
        url = String.format(url, tweetId);
        return BASE_URL + url;
    }

    /**
     * User-owned lists carry no paging parameters in the URL.
     */
    public static String getArticlesByUserId(@NonNull Long userId) {
        String url = BASE_URL;
        url += "/user/" + userId + "/articles";
        return url;
    }

    public static String getPostsByUserId(@NonNull Long userId) {
        String url = BASE_URL;
        url += "/user/" + userId + "/posts";
        return url;
    }

    public static String getPostLikeAPI(Long postId) {
        String url = "/post/%d/like";
        url = String.format(url, postId);
        return BASE_URL + url;
    }

    public static String getSendPostReplyAPI(Long postId) {
        String url = "/post/%d/reply";
        url = String.format(url, postId);
        return BASE_URL + url;
    }

    public static String getTweetsByUserId(@NonNull Long userId) {
        String url = BASE_URL;
        url += "/user/" + userId + "/tweets";
        return url;
    }

    public static String getTweetOneAPI(Long tweetId) {
        String url = "/tweet/%d";
        url = String.format(url, tweetId);
        return BASE_URL + url;
    }

    public static String getTweetLikeAPI(Long tweetId) {
        String url = "/tweet/%d/like";
        url = String.format(url, tweetId);
        return BASE_URL + url;
    }

    /**
     * Returns only the query string, starting with '?', for callers that append it to their own
     * path. It uses the from/to style.
     */
    public static String getCommonListParams(Long from, Long to, int count) {
        String params = "?count=" + count;
        if (from != null) {
            params += "&from=" + from;
        }
        if (to != null) {
            params += "&to=" + to;
        }
        return params;
    }

    /**
     * Returns the query string for the time-based style that posts use. With both bounds null it
     * is just ?query=time&count=N.
     */
    public static String getTimeListParams(Long from, Long to, int count) {
        String params = "?query=time&count=" + count;
        if (from != null) {
            params += "&from_time=" + from;
        }
        if (to != null) {
            params += "&to_time=" + to;
        }
        return params;
    }


    public static String getUserInfoAPI(Long userId) {
        String url = "/user/%d";
        url = String.format(url, userId);
        return BASE_URL + url;
    }

    public static String getUserRegisterAPI() {
        return BASE_URL + "/auth/register";
    }

    public static String getSendSocialAuthAPI() {
        return BASE_URL + "/auth/social";
    }

    public static String getUserLoginAPI() {
        return BASE_URL + "/auth/authenticate";
    }

    public static String getUserSignInAPI() {
        return BASE_URL + "/user/signin";
    }

    public static String getUserEventsFollowingAPI() {
        return BASE_URL + "/user/events/following";
    }

    public static String getUserSelfEvents() {
        return BASE_URL + "/user/events/myself";
    }

    public static String getUserFollowingAPI(Long userId) {
        return BASE_URL + String.format("/user/%d/following", userId);
    }

    /**
     * Ids go through %d, so the path holds the plain decimal id. For example, 42 gives
     * /user/42/follow.
     */
    public static String getFollowUserAPI(Long userId) {
        return BASE_URL + String.format("/user/%d/follow", userId);
    }

    public static String getUserFollowerAPI(Long userId) {
        return BASE_URL + String.format("/user/%d/followers", userId);
    }

    public static String getUserVisitorsAPI(Long userId) {
        // The visitor list has a fixed count of 20 and no paging bounds.
        return BASE_URL + String.format("/user/%d/visitors?count=20", userId);
    }

    public static String getImageUploadAPI() {
        return BASE_URL + "/upload/image";
    }

    public static String getCoverUploadAPI() {
        return BASE_URL + "/upload/cover";
    }

    public static String getSendTweetAPI() {
        return BASE_URL + "/tweet/store";
    }

    public static String getUserSchoolListAPI() {
        return BASE_URL + "/school/mine";
    }

    public static String getSendPostAPI() {
        return BASE_URL + "/post/store";
    }

    public static String getCategoriesAPI() {
        return BASE_URL + "/category/index";
    }

    public static String getSendArticleAPI() {
        return BASE_URL + "/article/store";
    }

    /**
     * Example: article 7, from null, to 50 and count 10 give /article/7/comments?count=10&to=50.
     */
    public static String getArticleCommentsAPI(@NonNull Long articleId, Long from, Long to, int count) {
        // The path ends in '?' so that count follows it directly; from and to follow when not null.
        String url = "/article/%d/comments?";
        url = String.format(url, articleId);
        url += "count=" + count;
        if (from != null) {
            url += "&from=" + from;
        }
        if (to != null) {
            url += "&to=" + to;
        }
        return BASE_URL + url;
    }

    public static String getUserFeedback() {
        return BASE_URL + "/user/feedback";
    }

    public static String getCheckVersionAPI() {
        return BASE_URL + "/app/check";
    }
}
