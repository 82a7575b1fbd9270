/*
 * Sends a forum post after its images are uploaded. uploadContent builds the request from the
 * title, content, school id and uploaded URLs, then reports the outcome through UploadFinish
 * unless the upload was cancelled.
 */
package snk.ruogu.wenxue.data.uploader;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.PostParams;
import snk.ruogu.wenxue.data.model.LocalPicture;
import snk.ruogu.wenxue.data.model.Post;
import snk.ruogu.wenxue.utils.L;

public class PostUploader extends BaseImageUploader {
    private String content;
    private String title;
    /**
     * Left at -1 and sent unchanged when setSchoolId is never called.
     */
    private long schoolId = -1;

    public PostUploader(@NonNull List<LocalPicture> picUrls) {
        super(picUrls);
    }

    /**
     * Call this before pipeline, since uploadContent reads these fields; the title comes first in
     * the arguments even though content is stored first.
     */
    public PostUploader setContent(String title, String content) {
        this.content = content;
        this.title = title;
        return this;
    }

    public PostUploader setSchoolId(long schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    @Override
    public void uploadContent() {
        Map<String, String> params = PostParams.getSendPostParams(title, content, schoolId, urlSet);
        L.d(TAG, "Post Params:" + params);
        RuoguAPI.getInstance().postAPI.sendPost(params, new PostParams.PostEntityResponse() {
            @Override
            public void onSuccess(Post data) {
                L.d(TAG, "data: " + data);
                if (!isCancel)
                    uploadFinish.onFinish(true);
            }

            @Override
            public void onFinish(boolean isSuccess) {
                // On failure the pictures go back to the caller, with whatever URLs they already
                // got, before false is reported.
                if (!isSuccess && !isCancel) {
                    uploadFinish.onImageUpload(uploadPics);
                    uploadFinish.onFinish(false);
                }
            }
        });
    }

}
