/*
 * Screen for writing a short post with at most one picture and an optional school, then uploading
 * it. The picture slot opens the album screen, whose result lands in onActivityResult and fills
 * selectPics, while the school picker fills userSchool and sets schoolId. The right title button
 * checks the text and calls uploadTweet, which hands selectPics, the text and schoolId to a
 * TweetUploader under a modal waiting dialog. The tag on addSingleImage holds the chosen picture's
 * original uri so the delete button can find it in selectPics.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.app.dialog.ChooseItemDialog;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.app.event.LoadingEvent;
import snk.ruogu.wenxue.data.model.LocalPicture;
import snk.ruogu.wenxue.data.model.School;
import snk.ruogu.wenxue.data.uploader.BaseImageUploader;
import snk.ruogu.wenxue.data.uploader.TweetUploader;
import snk.ruogu.wenxue.utils.GsonUtils;
import snk.ruogu.wenxue.utils.ImageUtils;
import snk.ruogu.wenxue.utils.L;
import snk.ruogu.wenxue.utils.TitleBuilder;

/**
 * 这个Activity只考虑上传一张图片
 */
public class WriteTweetActivity extends BaseActivity {

    /**
     * Filled by the generated binder when ButterKnife.bind runs in initView, so these fields are
     * null before that call.
     */
    @Bind(R.id.et_tweet_text)
    EditText etTweetText;
    @Bind(R.id.iv_image)
    ImageView addSingleImage;
    @Bind(R.id.iv_delete_img)
    ImageView ivDeleteImg;
    @Bind(R.id.tv_choose_node)
    TextView tvChooseNode;
    @Bind(R.id.tv_select_node)
    TextView tvSelectNode;


    /* 选择的图片 */
    private List<LocalPicture> selectPics = new ArrayList<>();

    /**
     * 本地缓存的用户的School
     */
    private Map<String, Long> userSchool = new HashMap<>();
    /**
     * Id of the chosen school; it stays -1 until the picker sets it, and uploadTweet sends
     * whatever value it holds at that moment.
     */
    private long schoolId = -1;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_write_tweet);
        ButterKnife.bind(this);

        new TitleBuilder(this)
                .setLeftText("关闭")
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTitleText("冒泡")
                .setRightText("发布")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty or unset text blocks the upload with a message dialog;
                        // whitespace-only text passes this check.
                        if (TextUtils.isEmpty(etTweetText.getText())) {
                            new MessageDialog(WriteTweetActivity.this)
                                    .setType(MessageDialog.TYPE_MESSAGE)
                                    .setMessage("内容不能为空").show();
                            return;
                        }
                        uploadTweet();
                    }
                }).build();

        addSingleImage.setImageResource(R.drawable.image_add_single_placeholder);
        ivDeleteImg.setOnClickListener(deleteImg);

        addSingleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WriteTweetActivity.this, BrowserAlbumActivity.class);
                // Request code 16 must match the check in onActivityResult, or the album result is
                // ignored.
                startActivityForResult(intent, 16);
                overridePendingTransition(R.anim.swipe_to_top, R.anim.stay_the_same);
            }
        });
        toggleKeyboard();

        options = ImageUtils.getImageLoaderOptions().build();
        tvSelectNode.setOnClickListener(clickChooseNode);

    }

    /**
     * Preloads the user's schools into userSchool, keyed by name, so the picker can open with a
     * ready list; if this has not returned yet, the picker fetches the list itself.
     */
    @Override
    protected void initData() {
        /* 获取School */
        RuoguAPI.getInstance().userAPI.getUserSchoolList(new UserParams.UserSchoolListResponse() {
            @Override
            public void onSuccess(List<School> data) {
                for (School school : data) {
                    // Schools sharing a name collapse to one entry, keeping the id of the last one
                    // in the list.
                    userSchool.put(school.name, school.id);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the album request and its own result code; any other result leaves
        // selectPics unchanged.
        if (requestCode == 16 && resultCode == BrowserAlbumActivity.INTENT_PIC_RESULT) {
            String json = data.getStringExtra(BrowserAlbumActivity.KEY_SELECT_PICS);
            // Replaces the whole list rather than adding to it, so picking again discards the
            // earlier choice.
            selectPics = GsonUtils.getLocalPicList(json);
            L.d(TAG, "raw: " + json + " \n " + selectPics);

            // Only the first picture is shown, matching the one-picture slot; an empty result
            // leaves the placeholder in place.
            if (selectPics.size() > 0) {
                LocalPicture pic = selectPics.get(0);
                ImageLoader.getInstance().displayImage(pic.thumbnailUri, addSingleImage, options);
                ivDeleteImg.setVisibility(View.VISIBLE);
                // The tag is the only link between the displayed image and selectPics; deleteImg
                // reads it back to remove the matching entry.
                addSingleImage.setTag(pic.originalUri);
            }
        }
    }

    private void toggleKeyboard() {

    }

    /**
     * Starts the upload under a modal waiting dialog; onFinish dismisses the dialog, and
     * cancelling the dialog cancels the uploader.
     */
    private void uploadTweet() {
        /* 这个Dialog是Modal的，通过handler捕获，并且发送取消消息 */
        final MessageDialog dialog = new MessageDialog(this).setMessage("上传中")
                .setType(MessageDialog.TYPE_WAITING).setModal(true);

        // Final because the cancel handler below captures it; schoolId is still -1 here if no
        // school was picked.
        final TweetUploader tweetUploader = (TweetUploader) new TweetUploader(selectPics)
                .setContent(etTweetText.getText().toString())
                .setSchoolId(schoolId)
                .pipeline(new BaseImageUploader.UploadFinish() {
                    @Override
                    public void onImageUpload(List<LocalPicture> uploadSet) {
                        L.d(TAG, "" + uploadSet);
                    }

                    @Override
                    public void onFinish(boolean isSuccess) {
                        L.d(TAG, "isSuccess:" + isSuccess);
                        dialog.dismiss();
                        // On success the event tells subscribers a post was written and the screen
                        // closes; on failure the screen stays open with the text intact so the
                        // user can retry.
                        if(isSuccess){
                            EventBus.getDefault().post(new LoadingEvent(LoadingEvent.ON_WRITE_TWEET_COMPLETE));
                            finish();
                        }else {
                            Toast.makeText(WriteTweetActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        // Lets a cancel of the modal dialog stop the upload in progress.
        dialog.setCancelHandler(new MessageDialog.CancelHandler() {
            @Override
            public boolean onCancel() {
                tweetUploader.cancel();
                return true;
            }
        });
        dialog.show();

    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay_the_same, R.anim.swipe_to_bottom);
    }

    /**
     * Removes every entry whose original uri equals the given one, using the iterator so removal
     * during the loop is allowed; a null uri does nothing.
     */
    public void removeImages(String originalUri) {
        if (originalUri != null) {
            Iterator<LocalPicture> iterator = selectPics.iterator();
            while (iterator.hasNext()) {
                LocalPicture pic = iterator.next();
                if (pic.originalUri.equals(originalUri))
                    iterator.remove();
            }
        }
    }

    private View.OnClickListener deleteImg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addSingleImage.setImageResource(R.drawable.image_add_single_placeholder);
            ivDeleteImg.setVisibility(View.GONE);
            String originUri = (String) addSingleImage.getTag();
            removeImages(originUri);
        }
    };

    DisplayImageOptions options;

    /**
     * Shows the picked name and looks its id up in userSchool, which holds every name the dialog
     * lists.
     */
    private ChooseItemDialog.ChooseHandler chooseHandler = new ChooseItemDialog.ChooseHandler() {
        @Override
        public boolean chooseItem(String item) {
            tvSelectNode.setText(item);
            schoolId = userSchool.get(item);
            return true;
        }
    };

    /**
     * Opens the school picker from the cache when userSchool has entries; otherwise it shows the
     * picker at once and fills it when the fetch returns.
     */
    private View.OnClickListener clickChooseNode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ChooseItemDialog chooseItemDialog = new ChooseItemDialog(WriteTweetActivity.this)
                    .setTitle("选择你的门派").setChooseHandler(chooseHandler);
            if (userSchool.size() > 0) {
                List<String> items = new ArrayList<>();
                items.addAll(userSchool.keySet());
                chooseItemDialog.setItems(items);
                chooseItemDialog.show();
            } else {
                // The fetched schools also fill the cache, so the next open skips the request.
                RuoguAPI.getInstance().userAPI.getUserSchoolList(new UserParams.UserSchoolListResponse() {
                    @Override
                    public void onSuccess(List<School> data) {
                        List<String> items = new ArrayList<>();
                        for (School school : data) {
                            userSchool.put(school.name, school.id);
                            items.add(school.name);
                        }
                        chooseItemDialog.updateItems(items);
                    }

                    @Override
                    public void onFinish(boolean isSuccess) {
                        L.d(TAG, "getSchool Success:" + isSuccess);
                        // On failure the title reports it and the dialog stops being modal.
                        if (!isSuccess) {
                            chooseItemDialog.setTitle("门派信息加载失败");
                            chooseItemDialog.setModal(false);
                        }
                    }
                });
            }
            chooseItemDialog.show();
        }
    };
}
