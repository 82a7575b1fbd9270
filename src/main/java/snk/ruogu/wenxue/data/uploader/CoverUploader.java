/*
 * Uploads pictures with no further content to send: once they are uploaded, it hands the pictures
 * back and reports success.
 */
package snk.ruogu.wenxue.data.uploader;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import snk.ruogu.wenxue.config.ApiConfig;
import snk.ruogu.wenxue.data.model.LocalPicture;

public class CoverUploader extends BaseImageUploader {
    /**
     * Only this single-picture constructor switches to the cover endpoint; the list constructor
     * keeps the default image endpoint.
     */
    public CoverUploader(LocalPicture pic) {
        this(Collections.singletonList(pic));
        this.uploadUrl = ApiConfig.getCoverUploadAPI();
    }

    public CoverUploader(@NonNull List<LocalPicture> picUrls) {
        super(picUrls);
    }

    @Override
    public void uploadContent() {
        uploadFinish.onImageUpload(uploadPics);
        uploadFinish.onFinish(true);
    }
}
