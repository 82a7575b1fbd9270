/*
 * Sends a tweet after its images are uploaded, passing the text, school id and uploaded URLs to
 * the tweet API and reporting the result through UploadFinish unless the upload was cancelled.
 */
package snk.ruogu.wenxue.data.uploader;

import android.support.annotation.NonNull;

import java.util.List;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.TweetParams;
import snk.ruogu.wenxue.data.model.LocalPicture;
import snk.ruogu.wenxue.data.model.Tweet;
import snk.ruogu.wenxue.utils.L;

public class TweetUploader extends BaseImageUploader {
    private String content;
    /**
     * Stays -1 unless setSchoolId is called, which never stores a negative value.
     */
    private long schoolId = -1;

    public TweetUploader(@NonNull List<LocalPicture> picUrls) {
        super(picUrls);
    }

    public TweetUploader setContent(String content) {
        this.content = content;
        return this;
    }

    public TweetUploader setSchoolId(long schoolId) {
        // Zero and negative ids become 0, e.g. -5 gives 0, while 12 stays 12.
        this.schoolId = schoolId <= 0 ? 0 : schoolId;
        return this;
    }

    @Override
    public void uploadContent() {
        RuoguAPI.getInstance().tweetAPI.sendTweet(content, schoolId, urlSet, new TweetParams.TweetEntityResponse() {
            @Override
            public void onSuccess(Tweet data) {
                L.d(TAG, "data:" + data);
                if (!isCancel)
                    uploadFinish.onFinish(true);
            }

            @Override
            public void onFinish(boolean isSuccess) {
                // On failure the pictures, with any URLs already set, go back to the caller before
                // false is reported.
                if (!isSuccess && !isCancel) {
                    uploadFinish.onImageUpload(uploadPics);
                    uploadFinish.onFinish(false);
                }
            }
        });
    }
}
