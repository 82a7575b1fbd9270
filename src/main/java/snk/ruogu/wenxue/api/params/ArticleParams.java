/*
 * Builds the form parameters for publishing an article, and declares the Gson page holders and
 * callback bases for articles, categories and replies. The list response bases give onFinish an
 * empty body, so subclasses supply only onSuccess.
 */
package snk.ruogu.wenxue.api.params;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import snk.ruogu.wenxue.data.model.Article;
import snk.ruogu.wenxue.data.model.ArticleReply;
import snk.ruogu.wenxue.data.model.Category;
import snk.ruogu.wenxue.data.model.LocalPicture;

public class ArticleParams {

    public static class ArticleList extends BaseParams.BaseList<Article> {}

    public static Map<String, String> getSendArticleParams(
            String title,
            String body,
            long categoryId,
            Set<String> picUrls,
            LocalPicture coverUrl) {
        // disable String instance's reuse in IdentityHashMap's key
        Map<String, String> params = new IdentityHashMap<>();
        params.put("title", title);
        params.put("body", body);
        // Each URL gets its own new String key, so two picture URLs give two pictures[] entries.
        // With a cover that has an uploadUrl, the map then holds six entries: title, body, two
        // pictures, cover and category_id. A null picUrls set throws NullPointerException in this
        // loop.
        for (String url : picUrls) {
            params.put(new String("pictures[]"), url);
        }
        if (coverUrl != null && coverUrl.uploadUrl != null) {
            params.put("cover", coverUrl.uploadUrl);
        }
        // The id is sent as its decimal text, so 7 becomes "7".
        params.put("category_id", categoryId + "");
        return params;
    }

    public static class CategoryList extends BaseParams.BaseList<Category> {}

    public static abstract class ArticleListResponse implements BaseParams.BaseListResponse<Article> {
        @Override
        public void onFinish(boolean success) {}
    }

    public static abstract class CategoryListResponse implements BaseParams.BaseListResponse<Category> {
        @Override
        public void onFinish(boolean success) {}
    }

    /**
     * Unlike the list bases, the entity response bases leave both onSuccess and onFinish abstract.
     */
    public static abstract class ArticleEntityResponse implements BaseParams.BaseEntityResponse<Article> {}

    public static class ArticleReplyList extends BaseParams.BaseList<ArticleReply> {}

    public static abstract class ArticleReplyListResponse implements BaseParams.BaseListResponse<ArticleReply> {
        @Override
        public void onFinish(boolean success) {}
    }

    public static abstract class ArticleReplyEntityResponse implements BaseParams.BaseEntityResponse<ArticleReply> {}

}
