/*
 * Lets the user pick device pictures, up to a limit given by the caller, and returns them as JSON.
 * initData reads the limit and any earlier selection from the intent, then loads every folder off
 * the main thread behind a modal wait dialog and shows the all-pictures folder. Choosing an album
 * swaps the grid's backing list in place. Saving returns the adapter's checked items with
 * INTENT_PIC_RESULT, while the back arrow returns INTENT_EXIT with no data.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.adapter.AlbumGridAdapter;
import snk.ruogu.wenxue.app.dialog.ChooseItemDialog;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.data.model.LocalPicture;
import snk.ruogu.wenxue.utils.AlbumUtils;
import snk.ruogu.wenxue.utils.GsonUtils;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class BrowserAlbumActivity extends BaseActivity {

    /**
     * Result codes for the caller: INTENT_EXIT when the user backs out, and INTENT_PIC_RESULT when
     * a non-empty selection comes back under KEY_SELECT_PICS.
     */
    public static final int INTENT_EXIT = 30;
    public static final int INTENT_PIC_RESULT = 20;

    public static final String KEY_SELECT_PICS = "SelectedPics";
    public static final String MAX_PIC_NUM = "MaxImage";

    @Bind(R.id.gv_album_images)
    GridView gvAlbumImages;
    @Bind(R.id.btn_save_images)
    Button btnSaveImages;
    @Bind(R.id.tv_choose_album)
    TextView tvChooseAlbum;


    /**
     * Maps each folder name to its pictures and is filled on a background thread. albums is its
     * key set and feeds the album chooser.
     */
    private Map<String, List<LocalPicture>> folders;
    private Set<String> albums;
    /**
     * The grid adapter is built on this same list object. It is therefore cleared and refilled
     * rather than replaced, with notifyDataSetChanged after each change.
     */
    private List<LocalPicture> localPictures = new ArrayList<>();

    private int maxImages;

    private TitleBuilder titleBuilder;

    private AlbumGridAdapter albumGridAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_browser_album);
        ButterKnife.bind(this);
        titleBuilder = new TitleBuilder(this)
            .setLeftImage(R.drawable.navigation_back)
            .setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(INTENT_EXIT);
                    finish();
                }
            })
            .setTitleText("所有图片");

        tvChooseAlbum.setOnClickListener(chooseAlbum);
        btnSaveImages.setOnClickListener(saveImages);

        albumGridAdapter = new AlbumGridAdapter(this, localPictures);
        gvAlbumImages.setAdapter(albumGridAdapter);

        // Called by the adapter to end selection. It saves the same way the button does.
        albumGridAdapter.setChooseCompleteHandler(new AlbumGridAdapter.ChooseCompleteHandler() {
            @Override
            public boolean chooseComplete() {
                toSave();
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Defaults to one picture when the caller gives no limit.
        maxImages = intent.getIntExtra(MAX_PIC_NUM, 1);
        albumGridAdapter.setMaxImages(maxImages);

        String selectedPicUrls = intent.getStringExtra(KEY_SELECT_PICS);

        // Earlier choices come in under KEY_SELECT_PICS, the same key toSave writes to, and are
        // handed to the adapter as already selected.
        List<LocalPicture> selectedPictures = GsonUtils.getLocalPicList(selectedPicUrls);
        albumGridAdapter.setSelectedItems(selectedPictures);

        final MessageDialog waitDialog = new MessageDialog(this)
            .setType(MessageDialog.TYPE_WAITING).setModal(true).setMessage("正在加载图片");

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                waitDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Only the map is built here. Every change to the list and the adapter waits for
                // onPostExecute on the main thread.
                folders = AlbumUtils.getInstance().getAllPicturesSync(BrowserAlbumActivity.this);


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                List<LocalPicture> currentPictures = folders.get(AlbumUtils.ALL_PICTURES);
                if (currentPictures == null) {
                    currentPictures = new ArrayList<>();
                }
                // The contains check keeps a picture out if the list already holds an equal one.
                for (LocalPicture pic : currentPictures) {
                    if (!localPictures.contains(pic)) {
                        localPictures.add(pic);
                    }
                }

                albumGridAdapter.notifyDataSetChanged();
                if (folders != null) {
                    albums = folders.keySet();

                }
                waitDialog.dismiss();
            }
        }.execute();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, whether by back arrow, save or system back, slides the screen down instead
        // of using the default transition.
        overridePendingTransition(R.anim.stay_the_same, R.anim.swipe_to_bottom);
    }


    private View.OnClickListener chooseAlbum = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ChooseItemDialog(BrowserAlbumActivity.this).setTitle("选择相册")
                .setItems(new ArrayList<>(albums))
                .setChooseHandler(new ChooseItemDialog.ChooseHandler() {
                    @Override
                    public boolean chooseItem(String item) {
                        // The chosen folder replaces the grid contents. Nothing here clears the
                        // adapter's checked items.
                        localPictures.clear();
                        localPictures.addAll(folders.get(item));
                        albumGridAdapter.notifyDataSetChanged();
                        tvChooseAlbum.setText(item);
                        titleBuilder.setTitleText(item);
                        return true;
                    }
                }).show();
        }
    };

    private View.OnClickListener saveImages = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            toSave();

        }
    };

    private void toSave() {
        List<LocalPicture> mSelectedLocalPictures = albumGridAdapter.getCheckedItems();

        // An empty selection shows a message and keeps the picker open instead of returning.
        if (mSelectedLocalPictures.size() == 0) {
            new MessageDialog(BrowserAlbumActivity.this).setType(MessageDialog.TYPE_MESSAGE)
                .setMessage("请选择图片").show();
        } else {
            String picUrls = GsonUtils.getLocalPicJson(mSelectedLocalPictures);
            Intent intent = new Intent();
            intent.putExtra(KEY_SELECT_PICS, picUrls);
            setResult(INTENT_PIC_RESULT, intent);
            finish();
        }
    }

}
