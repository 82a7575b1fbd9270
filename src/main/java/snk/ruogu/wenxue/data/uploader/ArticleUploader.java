/*
 * Sends an article after its images are uploaded. The base class uploads the pictures and then
 * calls uploadContent, which posts the title, body, category, image URLs and cover to the server
 * and reports the outcome through the UploadFinish callback.
 */
package snk.ruogu.wenxue.data.uploader;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.ArticleParams;
import snk.ruogu.wenxue.data.model.Article;
import snk.ruogu.wenxue.data.model.LocalPicture;

public class ArticleUploader extends BaseImageUploader {
    private String title;
    private String body;
    private long categoryId;
    private LocalPicture coverUrl;

    public ArticleUploader(@NonNull List<LocalPicture> picUrls) {
        super(picUrls);
    }

    /**
     * Must be called before pipeline, since uploadContent reads these fields once the images are
     * done; it returns this for chaining.
     */
    public ArticleUploader setArticleParams(String title, String body, long category, LocalPicture coverUrl) {
        this.title = title;
        this.body = body;
        this.categoryId = category;
        this.coverUrl = coverUrl;
        return this;
    }

    @Override
    public void uploadContent() {
        Map<String, String> params = ArticleParams.getSendArticleParams(title, body, categoryId, urlSet, coverUrl);
        RuoguAPI.getInstance().articleAPI.sendArticle(params, new ArticleParams.ArticleEntityResponse() {
            @Override
            public void onSuccess(Article data) {
                uploadFinish.onFinish(true);
            }

            @Override
            public void onFinish(boolean isSuccess) {
                // On failure the pictures are handed back; those already uploaded keep their
                // uploadUrl, so a new upload of the same objects would skip them. Nothing is
                // reported after cancel.
                if (!isSuccess && !isCancel) {
                    uploadFinish.onImageUpload(uploadPics);
                    uploadFinish.onFinish(false);
                }
            }
        });
    }
}
