/*
 * Exercises the album picker, the three writing screens and the cover screen. They are backed by a
 * content provider class that serves three generated PNG files and by the app's server. Before
 * each test the album singleton is cleared and the provider is refilled, so every album opens on
 * the same three pictures. Screens started by a screen are taken with startNext and driven through
 * their views, and their results are handed back with returnResult. This follows the app's chains:
 * writing screen to album and back, or article screen to cover screen to album. Finished items are
 * then expected as the first row of the main screen's matching list.
 */
package snk.ruogu.wenxue.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import snk.ruogu.wenxue.AppTestCase;
import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.app.activity.ArcMenuActivity;
import snk.ruogu.wenxue.app.activity.BrowserAlbumActivity;
import snk.ruogu.wenxue.app.activity.ChooseCoverActivity;
import snk.ruogu.wenxue.app.activity.MainActivity;
import snk.ruogu.wenxue.app.activity.WriteArticleActivity;
import snk.ruogu.wenxue.app.activity.WritePostActivity;
import snk.ruogu.wenxue.app.activity.WriteTweetActivity;
import snk.ruogu.wenxue.app.dialog.ChooseItemDialog;
import snk.ruogu.wenxue.app.widget.Pull2RefreshListView;
import snk.ruogu.wenxue.data.model.Article;
import snk.ruogu.wenxue.data.model.LocalPicture;
import snk.ruogu.wenxue.data.model.Post;
import snk.ruogu.wenxue.data.model.Tweet;
import snk.ruogu.wenxue.utils.AlbumUtils;
import snk.ruogu.wenxue.utils.GsonUtils;
import stubs.media.MediaStoreProvider;

public class WritingTest extends AppTestCase {
    /**
     * Prefix of the content URIs that picked pictures carry; tests compare originalUri with this
     * prefix plus a number.
     */
    private static final String MEDIA = "content://media/external/images/media/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Three pictures, newest first: camera/1, camera/2, shots/3. */
    private File[] pictures;

    @Before
    public void providePictures() throws Exception {
        // AlbumUtils scans the store once per process; each test starts from a new scan.
        Field cached = AlbumUtils.class.getDeclaredField("albumUtils");
        cached.setAccessible(true);
        cached.set(null, null);
        // The provider's store is emptied before it is refilled, so images from earlier tests
        // don't carry over. The files are added in array order, and the provider is registered
        // under the "media" authority that MEDIA uses.
        MediaStoreProvider.clear();
        pictures = new File[]{picture("camera", 1), picture("camera", 2), picture("shots", 3)};
        for (File f : pictures) {
            MediaStoreProvider.addImage(f);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Writes an 8x8 opaque PNG into the folder under the temporary root and sets its modification
     * time so that lower ranks are newer. Rank 1 gets 1500000000000 minus 1000 ms and rank 3 gets
     * 3000 ms less, which gives the order camera/1, camera/2, shots/3.
     */
    private File picture(String folder, int rank) throws Exception {
        File dir = new File(tmp.getRoot(), folder);
        dir.mkdirs();
        File file = new File(dir, "p" + rank + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        file.setLastModified(1500000000000L - rank * 1000L);
        return file;
    }

    @Test
    public void albumChecksUpToMaxImageAndReturnsTheSelection() {
        // MaxImage is 2 and pictures 1 and 2 are already selected, so the first two cells open
        // checked and the third does not.
        Intent intent = intentFor(BrowserAlbumActivity.class).putExtra("MaxImage", 2)
                .putExtra("SelectedPics", GsonUtils.getLocalPicJson(Arrays.asList(localPicture(1), localPicture(2))));
        BrowserAlbumActivity album = launch(BrowserAlbumActivity.class, intent);
        waitForGrid(album, 3);
        assertTrue(checked(album, 0) && checked(album, 1) && !checked(album, 2));

        // A third check beyond the limit is refused with a dialog and leaves the box unchecked.
        clickCell(album, 2);
        assertEquals("只能选2张图", dialogMessage());
        assertFalse(checked(album, 2));

        // Unchecking both leaves nothing chosen. Saving then shows "请选择图片" and keeps the album
        // open.
        clickCell(album, 0);
        clickCell(album, 1);
        album.findViewById(R.id.btn_save_images).performClick();
        assertEquals("请选择图片", dialogMessage());
        assertFalse(album.isFinishing());

        // With only the shots picture checked, saving finishes with INTENT_PIC_RESULT and a
        // SelectedPics JSON list of one entry.
        clickCell(album, 2);
        album.findViewById(R.id.btn_save_images).performClick();
        assertTrue(album.isFinishing());
        assertEquals(BrowserAlbumActivity.INTENT_PIC_RESULT, shadowOf(album).getResultCode());
        List<LocalPicture> chosen = GsonUtils.getLocalPicList(
                shadowOf(album).getResultIntent().getStringExtra("SelectedPics"));
        assertEquals(1, chosen.size());
        assertEquals(MEDIA + 3, chosen.get(0).originalUri);
    }

    @Test
    public void albumButtonShowsTheChosenFolder() {
        BrowserAlbumActivity album = launch(BrowserAlbumActivity.class, intentFor(BrowserAlbumActivity.class));
        waitForGrid(album, 3);
        album.findViewById(R.id.tv_choose_album).performClick();
        ChooseItemDialog chooser = (ChooseItemDialog) ShadowDialog.getLatestDialog();
        chooser.onBackPressed();                    // not cancelable: it stays
        assertTrue(chooser.isShowing());
        chooser.setModal(false).onBackPressed();    // cancelable: it closes, and a late load still finds its views
        assertFalse(chooser.isShowing());
        chooser.updateItems(Arrays.asList("camera"));

        // On reopening, the folder list has three entries. Choosing shots leaves one cell and puts
        // the folder's name on the button.
        album.findViewById(R.id.tv_choose_album).performClick();
        ListView folders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
        assertEquals(3, folders.getAdapter().getCount());
        chooseItem("shots");
        waitForGrid(album, 1);
        assertEquals("shots", ((TextView) album.findViewById(R.id.tv_choose_album)).getText().toString());
        // Here a single tap already sets the result intent, which is read without pressing save.
        clickCell(album, 0);
        assertEquals(MEDIA + 3, GsonUtils.getLocalPicList(
                shadowOf(album).getResultIntent().getStringExtra("SelectedPics")).get(0).originalUri);
    }

    @Test
    public void albumOfADeviceWhoseMediaStoreGivesNothingIsEmpty() {
        ShadowContentResolver.reset();  // the store's query answers null
        BrowserAlbumActivity album = launch(BrowserAlbumActivity.class, intentFor(BrowserAlbumActivity.class));
        // Right after launch the latest dialog is the loading dialog. The album must close it even
        // though no pictures come back, and then show an empty grid.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        assertEquals(0, ((AdapterView<?>) album.findViewById(R.id.gv_album_images)).getAdapter().getCount());
    }

    @Test
    public void writeArticleUploadsCoverAndPicturesAndTheListShowsIt() {
        signUp("article writer");
        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
        // Stopping the shared static queue keeps the category list from arriving before the
        // chooser opens; the queue restarts right after the click.
        RequestManager.mRequestQueue.stop();
        WriteArticleActivity write = openFromArcMenu(main, "发文章", WriteArticleActivity.class);
        // Opened before the categories arrive, the chooser asks for them itself.
        write.findViewById(R.id.tv_select_node).performClick();
        RequestManager.mRequestQueue.start();
        chooseItem("诗歌");
        write.findViewById(R.id.titlebar_tv_right).performClick();
        // With title and content empty, the send button shows the "内容不能为空" dialog.
        assertEquals("内容不能为空", dialogMessage());

        String title = "文章" + System.nanoTime();
        ((EditText) write.findViewById(R.id.et_title)).setText(title);
        ((EditText) write.findViewById(R.id.et_content)).setText("正文");
        // Pictures from cells 0 and 1 go into the article. Sending then opens the cover screen
        // instead of finishing.
        addPictures(write, 0, 1);
        write.findViewById(R.id.titlebar_tv_right).performClick();

        ChooseCoverActivity cover = startNext(write, ChooseCoverActivity.class);
        // The cover comes from cell 2, and the delete icon appears once a cover is set.
        cover.findViewById(R.id.iv_image).performClick();
        pickFromAlbum(cover, 2);
        assertEquals(View.VISIBLE, cover.findViewById(R.id.iv_delete_img).getVisibility());
        cover.findViewById(R.id.titlebar_tv_right).performClick();
        // Waits for the cover screen to finish, then passes its result back to the writing screen,
        // which must finish when it receives it.
        waitFinishing(cover);
        returnResult(write, cover);
        assertTrue(write.isFinishing());

        // The article must be the first row of the article list. Its cover URL comes from the
        // upload, it carries both pictures, and its first tag is the chosen category.
        Article article = (Article) waitForItem(main.findViewById(R.id.plv_article), title);
        assertTrue(article.cover.contains("/files/cover-"));
        assertEquals(2, article.pictures.size());
        assertEquals("诗歌", article.tags.get(0).name);
    }

    @Test
    public void writePostBringsThePostListForward() {
        signUp("post writer");
        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));  // 社区 never opened
        WritePostActivity write = openFromArcMenu(main, "发帖子", WritePostActivity.class);

        String title = "帖子" + System.nanoTime();
        ((EditText) write.findViewById(R.id.et_title)).setText(title);
        ((EditText) write.findViewById(R.id.et_content)).setText("内容");
        write.findViewById(R.id.tv_select_node).performClick();
        // Picks the first school offered; the returned name is checked against the stored post.
        String school = chooseItem(null);
        addPictures(write, 0);
        write.findViewById(R.id.titlebar_tv_right).performClick();
        waitFinishing(write);

        // After storing, the main screen switches to the community tab and its post sub-tab, even
        // though community was never opened.
        assertEquals(R.id.rb_community, ((RadioGroup) main.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
        assertEquals(R.id.rb_post, ((RadioGroup) main.findViewById(R.id.rg_flat_tab)).getCheckedRadioButtonId());
        Post post = (Post) waitForItem(main.findViewById(R.id.plv_post), title);
        assertEquals(school, post.school.name);
        assertEquals(1, post.pictures.size());
    }

    @Test
    public void writeTweetWithAPictureShowsTheTweetList() {
        signUp("tweet writer");
        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
        WriteTweetActivity write = openFromArcMenu(main, "冒泡", WriteTweetActivity.class);
        // Sending with no text shows the empty-content dialog.
        write.findViewById(R.id.titlebar_tv_right).performClick();
        assertEquals("内容不能为空", dialogMessage());

        String text = "冒泡" + System.nanoTime();
        ((EditText) write.findViewById(R.id.et_tweet_text)).setText(text);
        // The tweet screen takes its picture through its own image button, as the cover screen
        // does, and not through a picture grid.
        write.findViewById(R.id.iv_image).performClick();
        pickFromAlbum(write, 1);
        assertEquals(View.VISIBLE, write.findViewById(R.id.iv_delete_img).getVisibility());
        write.findViewById(R.id.tv_select_node).performClick();
        chooseItem(null);
        write.findViewById(R.id.titlebar_tv_right).performClick();
        waitFinishing(write);

        // After sending, the main screen shows the community tab's tweet sub-tab with the new
        // tweet first.
        assertEquals(R.id.rb_community, ((RadioGroup) main.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
        assertEquals(R.id.rb_tweet, ((RadioGroup) main.findViewById(R.id.rg_flat_tab)).getCheckedRadioButtonId());
        Tweet tweet = (Tweet) waitForItem(main.findViewById(R.id.plv_tweet), text);
        assertEquals(1, tweet.pictures.size());
    }

    @Test
    public void failedStoreKeepsThePostAndARetrySendsIt() {
        signUp("retry writer");
        WritePostActivity write = launch(WritePostActivity.class, intentFor(WritePostActivity.class));
        ((EditText) write.findViewById(R.id.et_title)).setText("   ");
        ((EditText) write.findViewById(R.id.et_content)).setText("留着");
        addPictures(write, 0);
        // A title of spaces only makes the store fail. The screen must stay open with its content
        // and picture kept.
        write.findViewById(R.id.titlebar_tv_right).performClick();
        waitForToast("提交失败！");
        assertFalse(write.isFinishing());
        assertEquals("留着", ((EditText) write.findViewById(R.id.et_content)).getText().toString());
        // Two grid entries: the one picked picture and the add cell that addPictures tapped.
        assertEquals(2, ((AdapterView<?>) write.findViewById(R.id.gv_select_pics)).getAdapter().getCount());

        ((EditText) write.findViewById(R.id.et_title)).setText("再试");
        // With a real title the retry sends the kept content and picture, and the screen finishes.
        write.findViewById(R.id.titlebar_tv_right).performClick();
        waitFinishing(write);
    }

    @Test
    public void failedCoverUploadKeepsTheCoverScreen() throws Exception {
        signUp("cover writer");
        // Launched directly with a title, content and an empty picture JSON list, the extras the
        // cover screen reads.
        Intent intent = intentFor(ChooseCoverActivity.class).putExtra("ArticleTitle", "题").putExtra("ArticleContent", "文")
                .putExtra("SelectPics", "[]");
        ChooseCoverActivity cover = launch(ChooseCoverActivity.class, intent);
        cover.findViewById(R.id.iv_image).performClick();
        pickFromAlbum(cover, 0);
        // Deleting the chosen file after picking it makes the cover upload fail. The screen stays
        // open with the cover still set.
        pictures[0].delete();
        cover.findViewById(R.id.titlebar_tv_right).performClick();
        waitForToast("封面上传失败，请重试!");
        assertFalse(cover.isFinishing());
        assertEquals(View.VISIBLE, cover.findViewById(R.id.iv_delete_img).getVisibility());

        // A file that holds no picture fails the same way (a phone's decoder gives no bitmap for
        // it), and no thread of the app dies of it.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // With invalid image data disallowed just above, Robolectric's decoder returns null for
        // bytes that are not an image, and the file is overwritten with plain text.
        FileOutputStream out = new FileOutputStream(pictures[0]);
        out.write("no picture".getBytes("UTF-8"));
        out.close();
        // Any exception that escapes a thread is collected in crashes instead of reaching the
        // default handler. The old handler is restored in finally even if the wait fails.
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            cover.findViewById(R.id.titlebar_tv_right).performClick();
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The earlier failure showed toast 1, so the second failure must bring the
                    // count to 2.
                    return ShadowToast.shownToastCount() == 2;
                }
            });
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing against an empty list makes a failure print the collected throwables.
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertFalse(cover.isFinishing());
    }

    // helpers

    private static LocalPicture localPicture(int id) {
        // Both URIs point at the same media id, which is enough for preselecting it through
        // SelectedPics.
        LocalPicture p = new LocalPicture();
        p.originalUri = MEDIA + id;
        p.thumbnailUri = p.originalUri;
        return p;
    }

    private static <T extends Activity> T openFromArcMenu(MainActivity main, String item, Class<T> type) {
        // The tab bar's menu icon starts ArcMenuActivity. The parent of the label TextView is the
        // item that gets clicked to start the wanted screen.
        main.findViewById(R.id.iv_tab_menu).performClick();
        ArcMenuActivity menu = startNext(main, ArcMenuActivity.class);
        View label = find(menu.findViewById(R.id.arc_menu), item);
        ((View) label.getParent()).performClick();
        return startNext(menu, type);
    }

    private static View find(View root, String text) {
        // Depth-first search that returns the first TextView whose text matches, itself and not
        // its parent, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String dialogMessage() {
        // Reads tv_message of the latest dialog, so it only works on dialogs that have that view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Waits for the latest chooser's items and picks the named one (or the first); returns it. */
    private static String chooseItem(String name) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChooseItemDialog);
        final ListView items = (ListView) dialog.findViewById(R.id.lv_items);
        // Items may load after the dialog opens, so the test waits for at least one. With name
        // null the first item wins. performItemClick passes the position as the id, and the dialog
        // must close on the pick.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items.getAdapter().getCount() > 0;
            }
        });
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            String item = (String) items.getAdapter().getItem(i);
            if (name == null || name.equals(item)) {
                items.performItemClick(null, i, i);
                assertFalse(dialog.isShowing());
                return item;
            }
        }
        // The AssertionError names the item that was not offered.
        throw new AssertionError(name + " not offered");
    }

    private static void waitForGrid(final BrowserAlbumActivity album, final int count) {
        final AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gv_album_images);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter count and the number of laid-out children must reach count,
                // because clickCell and checked index children directly.
                return grid.getAdapter().getCount() == count && grid.getChildCount() == count;
            }
        });
    }

    private static View cell(Activity activity, int gridId, int position) {
        // A child's index equals its adapter position only while the grid shows its top with every
        // cell attached, which waitForGrid's child count supports.
        return ((ViewGroup) activity.findViewById(gridId)).getChildAt(position);
    }

    private static void clickCell(BrowserAlbumActivity album, int position) {
        // Taps the cell's image, which toggles selection; checked reads the cell's CheckBox.
        cell(album, R.id.gv_album_images, position).findViewById(R.id.iv_image).performClick();
    }

    private static boolean checked(BrowserAlbumActivity album, int position) {
        return ((CheckBox) cell(album, R.id.gv_album_images, position).findViewById(R.id.ck_checked)).isChecked();
    }

    /** Opens the album from the screen's add cell and returns the checked cells to it. */
    private static void addPictures(Activity write, int... cells) {
        // Cell 0 of the selected-pictures grid is the add cell that opens the album.
        cell(write, R.id.gv_select_pics, 0).findViewById(R.id.iv_image).performClick();
        pickFromAlbum(write, cells);
    }

    /** The album that the screen just started checks the cells and sends its result back. */
    private static void pickFromAlbum(Activity from, int... cells) {
        BrowserAlbumActivity album = startNext(from, BrowserAlbumActivity.class);
        waitForGrid(album, 3);
        for (int c : cells) {
            clickCell(album, c);
        }
        // If the taps have already finished the album, save is skipped; otherwise save sends the
        // checked cells back.
        if (!album.isFinishing()) {
            album.findViewById(R.id.btn_save_images).performClick();
        }
        returnResult(from, album);
    }

    private static void returnResult(Activity to, Activity from) {
        // Delivers from's result code and intent to to's onActivityResult through the shadow, with
        // the request intent rebuilt from from's class.
        shadowOf(to).receiveResult(intentFor(from.getClass()), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
    }

    /** Waits until the list shows a row with the text, checks that it is the first, and returns its item. */
    private static Object waitForItem(final View list, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isShown() && showsText(list, text);
            }
        });
        ListView rows = ((Pull2RefreshListView) list).getRefreshableView();
        // The first data row's child index is the header count minus the first visible position.
        // With one header and the list at the top this is child 1; scrolled down by one it is
        // child 0. Position headerCount holds the first data item.
        View first = rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
        assertTrue(text, showsText(first, text));
        return rows.getItemAtPosition(rows.getHeaderViewsCount());
    }
}
