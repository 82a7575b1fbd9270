/*
 * Uploads a list of local pictures and then hands off to a subclass to send the content that uses
 * them. pipeline stores the callback and starts a background task that uploads each picture still
 * lacking a URL. The task waits until every picture has reported or a timer cancels it, then calls
 * doAfterUpload on the main thread. doAfterUpload collects the URLs into urlSet and either reports
 * failure with the pictures or calls uploadContent, while cancel sets isCancel, which silences the
 * callbacks here and in subclasses.
 */
package snk.ruogu.wenxue.data.uploader;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.request.ImageUploadRequest;
import snk.ruogu.wenxue.config.ApiConfig;
import snk.ruogu.wenxue.data.model.LocalPicture;
import snk.ruogu.wenxue.utils.L;

public abstract class BaseImageUploader {
    protected final String TAG;
    /**
     * In milliseconds, so 50 seconds before the upload task is cancelled.
     */
    private final int TIMEOUT = 50 * 1000;
    /**
     * A copy of the caller's list that holds the same LocalPicture objects, so uploadUrl values
     * written during the upload are visible to the caller.
     */
    protected List<LocalPicture> uploadPics;
    /**
     * Filled by doAfterUpload and read by subclasses in uploadContent; as a set, it collapses
     * duplicate URLs and does not keep their order.
     */
    protected Set<String> urlSet = new HashSet<>();
    protected UploadFinish uploadFinish;
    protected boolean isCancel;
    /**
     * Image endpoint from ApiConfig; a subclass may replace it in its constructor, before pipeline
     * runs.
     */
    protected String uploadUrl;

    public BaseImageUploader(@NonNull List<LocalPicture> picUrls) {
        this.uploadPics = new ArrayList<>(picUrls);
        this.TAG = this.getClass().getSimpleName();
        this.uploadUrl = ApiConfig.getImageUploadAPI();
    }

    /**
     * The callback must be stored before the task starts, because doAfterUpload and the subclasses
     * call it without a null check.
     */
    public BaseImageUploader pipeline(UploadFinish uploadFinish) {
        this.uploadFinish = uploadFinish;
        new UploadAsync(uploadPics).execute();
        return this;
    }

    /**
     * Succeeds only when every picture has a non-empty uploadUrl, and it stops at the first one
     * without a URL. For example, three pictures with the second missing give a failure and a
     * urlSet holding just the first URL. This runs after both a normal finish and a timeout, and
     * it reports nothing once cancel was called.
     */
    public void doAfterUpload() {
        boolean isSuccess = true;
        // Rebuilt on each call so that URLs from an earlier run do not linger.
        urlSet = new HashSet<>();
        for (LocalPicture p : uploadPics) {
            if (TextUtils.isEmpty(p.uploadUrl)) {
                isSuccess = false;
                break;
            }
            urlSet.add(p.uploadUrl);
        }
        if (!isCancel)
            if (!isSuccess) {
                uploadFinish.onImageUpload(uploadPics);
                uploadFinish.onFinish(false);
            } else {
                uploadContent();
            }
    }

    /**
     * Serialises urlSet as a JSON array of strings; urlSet is filled only by doAfterUpload, so
     * this has no URLs before that runs.
     */
    public String getPicUrlStr() {
        Gson gson = new Gson();
        return gson.toJson(urlSet, new TypeToken<Set<String>>() {
        }.getType());
    }

    /**
     * Besides setting the flag, it cancels all pending image requests; pictures already uploaded
     * keep their uploadUrl.
     */
    public void cancel() {
        L.d(TAG, "cancel");
        isCancel = true;
        ImageUploadRequest.cancelAll();
    }

    public abstract void uploadContent();

    public static abstract class UploadFinish {
        public abstract void onFinish(boolean isSuccess);

        public abstract void onImageUpload(List<LocalPicture> pics);
    }

    class UploadAsync extends AsyncTask<Void, Void, Void> {
        private List<LocalPicture> uploadSet;
        private long start;

        public UploadAsync(List<LocalPicture> uploadSet) {
            this.uploadSet = uploadSet;
            this.start = System.currentTimeMillis();
        }

        @Override
        protected void onPreExecute() {
            final UploadAsync async = this;
            // Cancels the upload task once the timeout elapses
            new CountDownTimer(TIMEOUT, TIMEOUT) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Only a task that is still running is cancelled. cancel(false) does not
                    // interrupt the thread, but it makes isCancelled true, which ends the polling
                    // loop, and then onCancelled runs instead of onPostExecute.
                    if (async.getStatus() == AsyncTask.Status.RUNNING)
                        async.cancel(false);
                }
            }.start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Synchronized because the listener callbacks may add to it from other threads while
            // this thread polls its size. It counts reports, not successes; failures show up later
            // as an empty uploadUrl.
            final List<Boolean> finished = Collections.synchronizedList(new ArrayList<Boolean>());
            for (final LocalPicture pic : uploadSet) {
                // Pictures that already have a URL are not sent again and count as finished.
                if (TextUtils.isEmpty(pic.uploadUrl))
                    RuoguAPI.getInstance().userAPI.uploadImage(uploadUrl, pic.originalUri, new ImageUploadRequest.ResponseListener() {
                        @Override
                        public void onSuccess(String data) {
                            pic.uploadUrl = data;
                        }

                        @Override
                        public void onFinish(boolean isSuccess) {
                            L.d(TAG, "Upload Result ==========" + isSuccess);
                            finished.add(isSuccess);
                        }
                    });
                else finished.add(true);
            }
            try {
                while (true) {
                    // Polls every 10 ms until every picture has reported or the task was
                    // cancelled. For example, with three pictures and one already uploaded, true
                    // is added at once and the loop waits for two more reports.
                    if (isCancelled() || finished.size() >= uploadSet.size()) break;
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; doAfterUpload then judges the pictures only by
                // their uploadUrl.
                Log.e(TAG, Log.getStackTraceString(e));
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            L.d(TAG, "Upload Finish: " + (System.currentTimeMillis() - start) + "ms");
            doAfterUpload();
        }

        @Override
        protected void onCancelled() {
            L.d(TAG, "Upload Timeout: " + (System.currentTimeMillis() - start) + "ms");
            // Stops requests still in flight; a picture whose upload had not finished has no
            // uploadUrl, so the result counts as a failure.
            ImageUploadRequest.cancelAll();
            doAfterUpload();
        }
    }
}
