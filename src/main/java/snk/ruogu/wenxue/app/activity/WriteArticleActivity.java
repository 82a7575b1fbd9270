/*
 * Screen where the user types a title and body, picks a category and up to nine pictures; the
 * right title button then passes all of it to ChooseCoverActivity as Intent extras. selectPics is
 * the single picture list shared by the grid adapter, the album round trip (request 16) and the
 * cover step (request 256), and each result replaces its contents through updateGridView.
 * Categories are fetched once in initData into articleCategory, and the chooser fetches again only
 * while that map is empty. chooseHandler turns the picked name back into categoryId.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.ArticleParams;
import snk.ruogu.wenxue.app.adapter.PicGridAdapter;
import snk.ruogu.wenxue.app.dialog.ChooseItemDialog;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.data.model.Category;
import snk.ruogu.wenxue.data.model.LocalPicture;
import snk.ruogu.wenxue.utils.GsonUtils;
import snk.ruogu.wenxue.utils.L;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class WriteArticleActivity extends BaseActivity {

    /**
     * Extra names for the intent to ChooseCoverActivity; KEY_SELECT_PICS is also read back from
     * that activity's result intent in onActivityResult.
     */
    public static final String KEY_SELECT_PICS = "SelectPics";
    public static final String KEY_ARTICLE_CATEGORY = "CategoryId";
    public static final String KEY_COVER_URL = "CoverUrl";
    public static final String KEY_ARTICLE_TITLE = "ArticleTitle";
    public static final String KEY_ARTICLE_CONTENT = "ArticleContent";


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
    /**
     * This is the list instance given to the adapter, so it is cleared and refilled in place, with
     * each change followed by notifyDataSetChanged.
     */
    private List<LocalPicture> selectPics = new ArrayList<>();
    /**
     * Maps category name to id. The keys are what the chooser lists, so two entries with the same
     * name keep only the last id. It is filled by initData, or by the chooser if it is still empty
     * when the chooser opens.
     */
    private Map<String, Long> articleCategory = new HashMap<>();
    /**
     * Stays 0 until a category is chosen; the right button does not check it, so 0 can reach the
     * cover step.
     */
    private long categoryId = 0;

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, which looks up the bound views in it,
        // and setupView must follow the bind because it uses those fields.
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
                // The current selection goes to the album as JSON so it opens with those pictures
                // marked, with a limit of 9; onActivityResult matches on the code 16.
                Intent toAlbum = new Intent(WriteArticleActivity.this, BrowserAlbumActivity.class);
                String picsJson = GsonUtils.getLocalPicJson(selectPics);
                toAlbum.putExtra(BrowserAlbumActivity.KEY_SELECT_PICS, picsJson);
                toAlbum.putExtra(BrowserAlbumActivity.MAX_PIC_NUM, 9);
                WriteArticleActivity.this.startActivityForResult(toAlbum, 16);
                WriteArticleActivity.this.overridePendingTransition(R.anim.swipe_to_top, R.anim.stay_the_same);
                return true;
            }

            @Override
            public boolean clickDeletePic(LocalPicture pic) {
                L.d(TAG, "remove pic " + pic);
                // List.remove goes by equals, so the picture must match an entry in selectPics;
                // the hint shows again only when the last one is removed, e.g. 1 picture to 0
                // gives VISIBLE.
                selectPics.remove(pic);
                tvChoosePic.setVisibility(selectPics.size() > 0 ? View.GONE : View.VISIBLE);
                picGridAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    private void setupView() {
        etTitle.setHint("\u6587\u7ae0\u6807\u9898");
        etContent.setHint("\u6587\u7ae0\u6b63\u6587");
        tvChooseNode.setText("\u9009\u62e9\u6587\u7ae0\u5206\u7c7b");
        tvSelectNode.setText("\u70b9\u6211\u9009\u62e9\u5408\u9002\u7684\u5206\u7c7b");

        new TitleBuilder(this).setLeftText("\u5173\u95ed")
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setTitleText("\u53d1\u6587\u7ae0")
                .setRightText("\u4e0b\u4e00\u6b65")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TextUtils.isEmpty is true for null or zero length, so a title of only
                        // spaces passes; both fields must be non-empty to go on.
                        if (!TextUtils.isEmpty(etTitle.getText()) && !TextUtils.isEmpty(etContent.getText())) {
                            Intent toCoverChoose = new Intent(WriteArticleActivity.this, ChooseCoverActivity.class);
                            toCoverChoose.putExtra(KEY_ARTICLE_TITLE, etTitle.getText().toString());
                            toCoverChoose.putExtra(KEY_ARTICLE_CONTENT, etContent.getText().toString());
                            String json = GsonUtils.getLocalPicJson(selectPics);
                            toCoverChoose.putExtra(KEY_SELECT_PICS, json);
                            toCoverChoose.putExtra(KEY_ARTICLE_CATEGORY, categoryId);
                            // 256 is matched in onActivityResult, where the cover step either
                            // returns the picture list or reports that the upload finished.
                            startActivityForResult(toCoverChoose, 256);
                        } else {
                            new MessageDialog(WriteArticleActivity.this).setType(MessageDialog.TYPE_MESSAGE)
                                    .setMessage("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a").show();
                        }
                    }
                });

        tvSelectNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ChooseItemDialog chooseItemDialog = new ChooseItemDialog(WriteArticleActivity.this)
                        .setTitle("\u9009\u62e9\u6587\u7ae0\u7c7b\u522b").setChooseHandler(chooseHandler);
                // With a cached map the names come from keySet, in HashMap order rather than the
                // order the server sent.
                if (articleCategory.size() > 0) {
                    List<String> items = new ArrayList<>();
                    items.addAll(articleCategory.keySet());
                    chooseItemDialog.setItems(items);
                    chooseItemDialog.show();
                } else {
                    // With no cache the dialog opens empty and updateItems fills it when the list
                    // arrives; if the request fails the title changes and setModal(false) is set
                    // on the dialog.
                    RuoguAPI.getInstance().articleAPI.getCategoryList(
                            new ArticleParams.CategoryListResponse() {
                                @Override
                                public void onSuccess(List<Category> data) {
                                    List<String> items = new ArrayList<>();
                                    for (Category category : data) {
                                        // Filling the map here means the next open takes the
                                        // cached branch without a request.
                                        articleCategory.put(category.name, category.id);
                                        items.add(category.name);
                                    }
                                    chooseItemDialog.updateItems(items);
                                }

                                @Override
                                public void onFinish(boolean success) {
                                    L.d(TAG, "getSchool Success:" + success);
                                    if (!success) {
                                        chooseItemDialog.setTitle("\u7c7b\u522b\u52a0\u8f7d\u5931\u8d25");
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
        // Prefetches categories so the first chooser open can list them at once. Only onSuccess is
        // handled, so after a failure the map stays empty and the chooser fetches when opened.
        RuoguAPI.getInstance().articleAPI.getCategoryList(new ArticleParams.CategoryListResponse() {
            @Override
            public void onSuccess(List<Category> data) {
                for (Category category : data) {
                    articleCategory.put(category.name, category.id);
                }
            }
        });
    }

    private ChooseItemDialog.ChooseHandler chooseHandler = new ChooseItemDialog.ChooseHandler() {
        @Override
        public boolean chooseItem(String item) {
            tvSelectNode.setText(item);
            // The item is one of the map's own keys, since the chooser lists either keySet or the
            // names just put into the map.
            categoryId = articleCategory.get(item);
            L.d(TAG, item + " id:" + categoryId);
            return true;
        }
    };

    // refresh GridView
    public void updateGridView(List<LocalPicture> checkedItems) {
        // Copies checkedItems into the existing list rather than replacing it, then shows the hint
        // only when the result is empty.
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
        if (requestCode == 16) {
            // Only INTENT_PIC_RESULT replaces the selection; any other result code leaves
            // selectPics as it was.
            if (resultCode == BrowserAlbumActivity.INTENT_PIC_RESULT) {
                String json = data.getStringExtra(BrowserAlbumActivity.KEY_SELECT_PICS);
                List<LocalPicture> pics = GsonUtils.getLocalPicList(json);
                updateGridView(pics);
            }
        } else if (requestCode == 256) {
            // RESULT_EXIT_CHOOSE_COVER brings back the cover step's picture list to replace this
            // one, while RESULT_UPLOAD_FINISH closes this screen too.
            if (resultCode == ChooseCoverActivity.RESULT_EXIT_CHOOSE_COVER) {
                String json = data.getStringExtra(KEY_SELECT_PICS);
                List<LocalPicture> pics = GsonUtils.getLocalPicList(json);
                updateGridView(pics);
            } else if (resultCode == ChooseCoverActivity.RESULT_UPLOAD_FINISH) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition runs right after super.finish so the exit uses
        // swipe_to_bottom; the left button's finish() also passes through here.
        overridePendingTransition(R.anim.stay_the_same, R.anim.swipe_to_bottom);
    }
}
