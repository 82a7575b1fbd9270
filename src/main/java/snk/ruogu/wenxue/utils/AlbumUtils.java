/*
 * Scans the device's external image store through MediaStore, groups existing image files by
 * parent directory name and caches the map in a lazily created singleton. Each picture gets a
 * content URI for the image and one for its thumbnail, falling back to the image URI when
 * MediaStore has no thumbnail. The ALL_PICTURES key lists every picture in query order. The pick
 * dialog does not touch the scan or the cache.
 */
package snk.ruogu.wenxue.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import snk.ruogu.wenxue.data.model.LocalPicture;

public class AlbumUtils {
    public static final String ALL_PICTURES = "所有图片";
    /**
     * Filled on the first getAllPicturesSync call and never cleared, so later calls return the
     * same map without rescanning.
     */
    private Map<String, List<LocalPicture>> folders;

    private static AlbumUtils albumUtils;
    /**
     * Rows are read by index: 0 is the image id and 1 the file path.
     */
    private final String[] STORE_IMAGES = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.ORIENTATION
    };
    private final String[] THUMBNAIL_STORE_IMAGE = {
            MediaStore.Images.Thumbnails._ID,
            MediaStore.Images.Thumbnails.DATA
    };

    private AlbumUtils() {

    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized AlbumUtils getInstance() {
        if (albumUtils==null) {
            albumUtils = new AlbumUtils();
        }

        return albumUtils;
    }

    /**
     * Shows the two options; a click dismisses the dialog and logs the chosen index (0 for camera,
     * 1 for album) and does nothing more.
     */
    public void showPicPickDialog(Activity activity) {
        String title = "选择获取图片方式";
        final String[] items = {"拍照", "相册"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(activity);
        listDialog.setTitle(title);
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which 下标从0开始
                dialog.dismiss();
                L.d("Dialog", " "+which);
            }
        });
        listDialog.show();
    }


    /**
     * 同步方式加载所有图片
     */
    public Map<String, List<LocalPicture>> getAllPicturesSync(Context context) {
        // The cached map is returned even if a different context is passed.
        if (folders!=null) {
            return folders;
        }

        // The field is assigned before the query, so a null cursor leaves an empty map cached for
        // all later calls.
        folders = new HashMap<>();
        List<LocalPicture> localPictures = new ArrayList<>();

        ContentResolver mContentResolver = context.getContentResolver();
        // Newest first, so every folder list and ALL_PICTURES come in descending date-taken order.
        String orderBy = "datetaken DESC";
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_IMAGES, null, null, orderBy);
        if (cursor == null) {
            return folders;
        }

        LocalPicture localFile;
        while (cursor.moveToNext()) {
            int pid = cursor.getInt(0);
            String path = cursor.getString(1);
            File file = new File(path);
            // Rows still indexed whose file no longer exists are skipped.
            if (!file.exists()) {
                continue;
            }

            // Costs one extra MediaStore query per image.
            String thumbnailUri = getThumbnail(context, pid, path);
            String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(Integer.toString(pid)).build().toString();
            if (TextUtils.isEmpty(uri)) {
                continue;
            }
            if (TextUtils.isEmpty(thumbnailUri)) {
                thumbnailUri = uri;
            }
            // Grouping uses the directory name only, so /a/Camera and /b/Camera share one list.
            String folder = file.getParentFile().getName();
            localFile = new LocalPicture();
            localFile.originalUri = uri;
            localFile.thumbnailUri = thumbnailUri;
            localPictures.add(localFile);
            if (folders.containsKey(folder)) {
                folders.get(folder).add(localFile);
            } else {
                List<LocalPicture> files = new ArrayList<>();
                files.add(localFile);
                folders.put(folder, files);
            }
        }
        cursor.close();
        // Added last, replacing any folder whose name happens to equal ALL_PICTURES.
        folders.put(ALL_PICTURES, localPictures);
        return folders;
    }

    private String getThumbnail(Context context, int id, String path) {
        ContentResolver mContentResolver = context.getContentResolver();
        // 获取图片缩略图
        String selection = MediaStore.Images.Thumbnails.IMAGE_ID + " = ?";
        // The image id is bound as a selection argument string.
        String[] selectionArgs = new String[] { "" + id };
        Cursor cur = mContentResolver
                .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        THUMBNAIL_STORE_IMAGE, selection, selectionArgs, null);
        String thumbnailUri = null;
        // The first thumbnail row wins when several exist; with none the method returns null.
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            int tid = cur.getInt(0);
            thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI
                    .buildUpon().appendPath(Integer.toString(tid)).build()
                    .toString();
            cur.close();
        } else {
            cur.close();
            return null;
        }

        return thumbnailUri;
    }
}
