/*
 * Lets the user pick an optional cover picture, then publishes an article whose title, content,
 * category and picture list come in through the launching intent. The cover view opens the album
 * browser with request code 16, and onActivityResult stores the first picked picture in coverPic
 * and shows its thumbnail. Publishing is a chain: the waiting dialog opens, the cover is uploaded
 * if one is set, and only a successful cover upload starts the article upload. A successful
 * article upload finishes with RESULT_UPLOAD_FINISH, while going back returns the picture list
 * with RESULT_EXIT_CHOOSE_COVER.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import de.greenrobot.event.EventBus;

import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.app.event.LoadingEvent;
import snk.ruogu.wenxue.data.model.LocalPicture;
import snk.ruogu.wenxue.data.uploader.ArticleUploader;
import snk.ruogu.wenxue.data.uploader.BaseImageUploader;
import snk.ruogu.wenxue.data.uploader.CoverUploader;
import snk.ruogu.wenxue.utils.GsonUtils;
import snk.ruogu.wenxue.utils.ImageUtils;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class ChooseCoverActivity extends BaseActivity {
    /**
     * Arrives as JSON from the launching intent, is replaced by the uploaded set once the
     * article's images are uploaded, and is turned back into JSON when the user goes back.
     */
    private List<LocalPicture> picUrls;
    private String title;
    private String content;
    private long categoryId;

    @Bind(R.id.iv_image)
    ImageView addSingleImage;
    DisplayImageOptions options;

    @Bind(R.id.iv_delete_img)
    ImageView ivDeleteImg;

    /**
     * Null means no cover, and publishArticle then goes straight to the article upload.
     */
    private LocalPicture coverPic;

    private MessageDialog waitingUpload;

    /**
     * Result codes for the launching activity: 200 when leaving without publishing, 2000 after a
     * successful publish.
     */
    public static final int RESULT_EXIT_CHOOSE_COVER = 200;
    public static final int RESULT_UPLOAD_FINISH = 2000;

    /**
     * Held so the waiting dialog's cancel handler can stop an upload in progress; each stays null
     * until its upload is first started.
     */
    private ArticleUploader articleUploader;
    private CoverUploader coverUploader;

    @SuppressWarnings("all")
    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_cover);
        ButterKnife.bind(this);
        options = ImageUtils.getImageLoaderOptions().build();
        //封面图片初始占位图
        addSingleImage.setImageResource(R.drawable.image_add_single_placeholder);
        addSingleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //浏览图片
                Intent intent = new Intent(ChooseCoverActivity.this, BrowserAlbumActivity.class);
                // The same 16 is checked in onActivityResult to recognise the album's reply.
                startActivityForResult(intent, 16);
                overridePendingTransition(R.anim.swipe_to_top, R.anim.stay_the_same);

            }
        });

        //移除封面图片
        ivDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the empty state: placeholder image, hidden delete button and no cover.
                addSingleImage.setImageResource(R.drawable.image_add_single_placeholder);
                ivDeleteImg.setVisibility(View.GONE);
                coverPic = null;
            }
        });

        //设置标题栏
        new TitleBuilder(this)
                .setLeftImage(R.drawable.navigation_back)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Returns the picture list as JSON under the same key it arrived with.
                        String json = GsonUtils.getLocalPicJson(picUrls);
                        intent.putExtra(WriteArticleActivity.KEY_SELECT_PICS, json);
                        setResult(RESULT_EXIT_CHOOSE_COVER, intent);
                        finish();
                    }
                })
                .setTitleText("选择封面")
                .setRightText("发表")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        publishArticle();
                    }
                });

        //初始化dailog
        waitingUpload = new MessageDialog(this).setMessage("正在上传").setModal(true).setType(MessageDialog.TYPE_WAITING);
        waitingUpload.setCancelHandler(new MessageDialog.CancelHandler() {
            @Override
            public boolean onCancel() {
                // Each uploader is checked separately because either may not exist yet, for
                // example when no cover was chosen or when cancel comes during the cover upload.
                if (coverUploader != null) {
                    coverUploader.cancel();
                }
                if (articleUploader != null) {
                    articleUploader.cancel();
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        String json = getIntent().getStringExtra(WriteArticleActivity.KEY_SELECT_PICS);
        picUrls = GsonUtils.getLocalPicList(json);
        title = getIntent().getStringExtra(WriteArticleActivity.KEY_ARTICLE_TITLE);
        content = getIntent().getStringExtra(WriteArticleActivity.KEY_ARTICLE_CONTENT);
        categoryId = getIntent().getLongExtra(WriteArticleActivity.KEY_ARTICLE_CATEGORY, 0);
    }

    private void publishArticle() {
        // The dialog is dismissed only in the upload callbacks: after a failed cover upload, or
        // when the article upload finishes either way.
        waitingUpload.show();
        if (coverPic != null) {
            uploadCover();

        } else {
            uploadArticle();
        }

    }

    //上传封面
    private void uploadCover() {
        // The result of pipeline is cast back so the field can be cancelled later; onImageUpload
        // replaces coverPic with the first uploaded entry.
        coverUploader = (CoverUploader) new CoverUploader(coverPic).pipeline(new BaseImageUploader.UploadFinish() {
            @Override
            public void onImageUpload(List<LocalPicture> uploadSet) {
                coverPic = uploadSet.get(0);
            }

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    // The article is sent only after the cover succeeds; on failure the dialog
                    // closes and a toast asks for a retry.
                    uploadArticle();
                } else {
                    waitingUpload.dismiss();
                    Toast.makeText(ChooseCoverActivity.this, "封面上传失败，请重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //上传文章
    private void uploadArticle() {
        // coverPic is read at this call, so with no cover chosen the article is sent with a null
        // cover.
        articleUploader = (ArticleUploader) new ArticleUploader(picUrls).setArticleParams(title, content, categoryId, coverPic)
                .pipeline(new BaseImageUploader.UploadFinish() {
                    @Override
                    public void onImageUpload(List<LocalPicture> uploadSet) {
                        // The uploaded set replaces the local list, so a retry or a back press
                        // after this point uses the uploaded pictures.
                        picUrls = uploadSet;
                    }

                    @Override
                    public void onFinish(boolean success) {
                        waitingUpload.dismiss();
                        if (success) {
                            //上传成功
                            uploadSuccess();
                        } else {
                            Toast.makeText(ChooseCoverActivity.this, "上传失败，请重试!", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    //上传成功后
    private void uploadSuccess() {
        // finish() does not end this method, so the event below is still posted after the result
        // is set.
        setResult(RESULT_UPLOAD_FINISH);
        finish();
        EventBus.getDefault().post(new LoadingEvent(LoadingEvent.ON_WRITE_ARTICLE_COMPLETE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == BrowserAlbumActivity.INTENT_PIC_RESULT) {
            String json = data.getStringExtra(BrowserAlbumActivity.KEY_SELECT_PICS);
            List<LocalPicture> pics = GsonUtils.getLocalPicList(json);
            // Only the first selected picture becomes the cover; an empty selection keeps the
            // current cover.
            if (pics.size() > 0) {
                coverPic = pics.get(0);
                ImageLoader.getInstance().displayImage(coverPic.thumbnailUri, new ImageViewAware(addSingleImage), options);
                ivDeleteImg.setVisibility(View.VISIBLE);
            }
        }
    }

}
