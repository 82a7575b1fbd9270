/*
 * Builds the form parameters for publishing a post, and declares the Gson page holders and
 * callback bases for posts and post replies. The list response bases supply an empty onFinish,
 * while the entity bases leave both callbacks to subclasses.
 */
package snk.ruogu.wenxue.api.params;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import snk.ruogu.wenxue.data.model.Post;
import snk.ruogu.wenxue.data.model.PostReply;

public class PostParams {

    public static Map<String, String> getSendPostParams(
            String title,
            String content,
            long schoolId,
            Set<String> picUrls) {
        Map<String, String> params = new IdentityHashMap<>();
        params.put("title", title);
        params.put("content", content);
        for (String url : picUrls) {
            // A fresh String key per URL keeps one pictures[] entry for each URL in the
            // IdentityHashMap instead of overwriting a single entry.
            params.put(new String("pictures[]"), url);
        }
        // All zero or negative ids are sent as 0, so -3 gives "0" while 12 gives "12".
        params.put("school_id", (schoolId <= 0 ? 0 : schoolId) + "");
        return params;
    }

    public static class PostList extends BaseParams.BaseList<Post> {}

    public static abstract class PostListResponse implements BaseParams.BaseListResponse<Post> {
        @Override
        public void onFinish(boolean success) {}
    }

    public static abstract class PostEntityResponse implements BaseParams.BaseEntityResponse<Post> {}

    public static class PostReplyList extends BaseParams.BaseList<PostReply> {}

    public static abstract class PostReplyListResponse implements BaseParams.BaseListResponse<PostReply> {
        @Override
        public void onFinish(boolean success) {}
    }

    public static abstract class PostReplyEntityResponse implements BaseParams.BaseEntityResponse<PostReply> {}

}
