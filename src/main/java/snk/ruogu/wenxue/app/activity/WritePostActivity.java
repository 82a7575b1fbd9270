/*
 * Screen where the user types a title and body, picks a school and up to nine pictures, and
 * uploads it all at once through PostUploader from the right title button. selectPics is the
 * picture list shared by the grid adapter, the album round trip (request 16) and the uploader's
 * image callback, and all of them replace its contents through updateGridView. Schools are fetched
 * once in initData into userSchool, and the chooser fetches again only while that map is empty.
 * The upload result decides whether the screen closes.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.app.adapter.PicGridAdapter;
import snk.ruogu.wenxue.app.dialog.ChooseItemDialog;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.app.event.LoadingEvent;
import snk.ruogu.wenxue.data.model.LocalPicture;
import snk.ruogu.wenxue.data.model.School;
import snk.ruogu.wenxue.data.uploader.BaseImageUploader;
import snk.ruogu.wenxue.data.uploader.PostUploader;
import snk.ruogu.wenxue.utils.GsonUtils;
import snk.ruogu.wenxue.utils.L;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class WritePostActivity extends BaseActivity {

    @Bind(R.id.et_title)
    EditText etTitle;
    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.tv_choose_node)
    TextView tvChooseNode;
    @Bind(R.id.tv_select_node)
    TextView tvSelectNode;
    @Bind(R.id.gv_select_pics)
    GridView gvSelectPics;

    @Bind(R.id.tv_choose_pic)
    TextView tvChoosePic;

    private PicGridAdapter picGridAdapter;
    private List<LocalPicture> selectPics = new ArrayList<>();
    /**
     * Maps school name to id; the names are what the chooser lists, so two schools with the same
     * name keep only the last id.
     */
    private Map<String, Long> userSchool = new HashMap<>();
    /**
     * Stays -1 until a school is chosen; uploadPost does not check it, so -1 can reach the
     * uploader.
     */
    private long schoolId = -1;

    @Override
    protected void initView() {
        // setContentView comes before the bind and setupView after it, since both depend on the
        // inflated views.
        setContentView(R.layout.activity_write_post);
        ButterKnife.bind(this);
        setupView();
        //init GrideView
        picGridAdapter = new PicGridAdapter(selectPics, this);
        gvSelectPics.setAdapter(picGridAdapter);
        picGridAdapter.setClickHandler(new PicGridAdapter.ClickHandler() {
            // 点击加号选择图片
            @Override
            public boolean clickAddPic() {
                // Passes the current pictures as JSON with a limit of 9 so the album opens with
                // them marked; onActivityResult matches on the code 16.
                Intent toAlbum = new Intent(WritePostActivity.this, BrowserAlbumActivity.class);
                String picsJson = GsonUtils.getLocalPicJson(selectPics);
                toAlbum.putExtra(BrowserAlbumActivity.KEY_SELECT_PICS, picsJson);
                toAlbum.putExtra(BrowserAlbumActivity.MAX_PIC_NUM, 9);
                WritePostActivity.this.startActivityForResult(toAlbum, 16);
                WritePostActivity.this.overridePendingTransition(R.anim.swipe_to_top, R.anim.stay_the_same);
                return true;
            }

            @Override
            public boolean clickDeletePic(LocalPicture pic) {
                L.d(TAG, "remove pic " + pic);
                // Removal goes by equals; once the last picture is gone the size is 0 and the
                // add-picture hint becomes visible again.
                selectPics.remove(pic);
                tvChoosePic.setVisibility(selectPics.size() > 0 ? View.GONE : View.VISIBLE);
                picGridAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    private void setupView() {
        etTitle.setHint("\u5e16\u5b50\u6807\u9898");
        etContent.setHint("\u5e16\u5b50\u6b63\u6587");
        tvChooseNode.setText("\u9009\u62e9\u95e8\u6d3e");
        tvSelectNode.setText("\u70b9\u6211\u9009\u62e9\u4f60\u7684\u95e8\u6d3e");

        new TitleBuilder(this).setLeftText("\u5173\u95ed")
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setTitleText("\u53d1\u5e16\u5b50")
                .setRightText("\u53d1\u8868")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A title or body of only spaces counts as non-empty here; no school check
                        // is made before the upload starts.
                        if (!TextUtils.isEmpty(etTitle.getText()) && !TextUtils.isEmpty(etContent.getText())) {
                            uploadPost();
                        } else {
                            new MessageDialog(WritePostActivity.this).setType(MessageDialog.TYPE_MESSAGE)
                                    .setMessage("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a").show();
                        }
                    }
                });

        tvSelectNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached map fills the dialog from keySet. Otherwise it opens empty and
                // updateItems fills it when the school list returns, or, if the request fails, the
                // title changes and setModal(false) is set.
                final ChooseItemDialog chooseItemDialog = new ChooseItemDialog(WritePostActivity.this)
                        .setTitle("\u9009\u62e9\u4f60\u7684\u95e8\u6d3e").setChooseHandler(chooseHandler);
                if (userSchool.size() > 0) {
                    List<String> items = new ArrayList<>();
                    items.addAll(userSchool.keySet());
                    chooseItemDialog.setItems(items);
                    chooseItemDialog.show();
                } else {
                    RuoguAPI.getInstance().userAPI.getUserSchoolList(
                            new UserParams.UserSchoolListResponse() {
                                @Override
                                public void onSuccess(List<School> data) {
                                    List<String> items = new ArrayList<>();
                                    for (School school : data) {
                                        // Caching here lets the next open skip the request.
                                        userSchool.put(school.name, school.id);
                                        items.add(school.name);
                                    }
                                    chooseItemDialog.updateItems(items);
                                }

                                @Override
                                public void onFinish(boolean success) {
                                    L.d(TAG, "getSchool Success:" + success);
                                    if (!success) {
                                        chooseItemDialog.setTitle("\u95e8\u6d3e\u4fe1\u606f\u52a0\u8f7d\u5931\u8d25");
                                        chooseItemDialog.setModal(false);
                                    }
                                }
                            }
                    );
                }
                chooseItemDialog.show();
            }
        });

    }

    @Override
    protected void initData() {
        // Prefetches schools so the chooser can list them at once. Only success is handled, so
        // after a failure the map stays empty and the chooser fetches when opened.
        RuoguAPI.getInstance().userAPI.getUserSchoolList(
                new UserParams.UserSchoolListResponse() {
                    @Override
                    public void onSuccess(List<School> data) {
                        for (School school : data) {
                            userSchool.put(school.name, school.id);

                        }
                        L.d(TAG, "getSchool Success:" + data);
                    }

                }
        );
    }

    private void uploadPost() {
        // A modal waiting dialog covers the whole upload and is dismissed in onFinish whatever the
        // outcome.
        final MessageDialog dialog = new MessageDialog(WritePostActivity.this)
                .setMessage("上传中").setType(MessageDialog.TYPE_WAITING).setModal(true);
        // The uploader takes selectPics, the title and body text and schoolId as they are at this
        // moment; the cast is needed because the chain does not return PostUploader.
        final PostUploader uploader = (PostUploader) new PostUploader(selectPics)
                .setContent(etTitle.getText().toString(), etContent.getText().toString()).setSchoolId(schoolId)
                .pipeline(new BaseImageUploader.UploadFinish() {
                    // Replaces the grid with the pictures the uploader reports, so selectPics is
                    // cleared and refilled from uploadSet.
                    @Override
                    public void onImageUpload(List<LocalPicture> uploadSet) {
                        // 刷新图片列表
                        updateGridView(uploadSet);
                    }

                    @Override
                    public void onFinish(boolean success) {
                        L.d(TAG, "isSuccess:" + success);
                        // The dialog is dismissed before either branch, so it never stays over the
                        // toast or the closing screen.
                        dialog.dismiss();
                        if (success) {
                            // Posts the LoadingEvent before finish so listeners hear of the new
                            // post. On failure the screen stays open with its input.
                            EventBus.getDefault().post(new LoadingEvent(LoadingEvent.ON_WRITE_POST_COMPLETE));
                            finish();
                        } else {
                            Toast.makeText(WritePostActivity.this,"提交失败！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Cancelling the waiting dialog calls uploader.cancel, which ties the dialog's cancel to
        // stopping the upload.
        dialog.setCancelHandler(
                new MessageDialog.CancelHandler() {
                    @Override
                    public boolean onCancel() {
                        uploader.cancel();
                        return true;
                    }
                }
        );
        // The dialog is shown only after its cancel handler is attached.
        dialog.show();
    }

    private ChooseItemDialog.ChooseHandler chooseHandler = new ChooseItemDialog.ChooseHandler() {
        @Override
        public boolean chooseItem(String item) {
            tvSelectNode.setText(item);
            // The item is one of the map's own keys, since the chooser lists either keySet or the
            // names just put into the map.
            schoolId = userSchool.get(item);
            return true;
        }
    };

    // refresh GridView
    public void updateGridView(List<LocalPicture> checkedItems) {
        // Copies into the existing list so the adapter sees the change after notifyDataSetChanged;
        // both the album result and the uploader callback call this.
        selectPics.clear();
        for (LocalPicture pic : checkedItems) {
            selectPics.add(pic);
        }
        tvChoosePic.setVisibility(selectPics.size() > 0 ? View.GONE : View.VISIBLE);
        picGridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 16 is handled here. INTENT_PIC_RESULT replaces the selection, and any other
        // result code leaves it.
        if (requestCode == 16) {
            if (resultCode == BrowserAlbumActivity.INTENT_PIC_RESULT) {
                String json = data.getStringExtra(BrowserAlbumActivity.KEY_SELECT_PICS);
                List<LocalPicture> pics = GsonUtils.getLocalPicList(json);
                updateGridView(pics);
            }
        }
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish, and every close goes through here,
        // whether from the left button or after a successful upload.
        super.finish();
        overridePendingTransition(R.anim.stay_the_same, R.anim.swipe_to_bottom);
    }
}
