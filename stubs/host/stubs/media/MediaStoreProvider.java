// Stand-in for the device's media store (authority "media"), for tests and the start command:
// queries on MediaStore.Images.Media.EXTERNAL_CONTENT_URI list the image files given to addImage
// (columns as projected, sorted by one "column [ASC|DESC]"), other uris such as the thumbnails
// list nothing, and an image's content uri opens its file for reading.
// Register with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {Media._ID, Media.DATA, Media.ORIENTATION, Media.DATE_TAKEN};
    /** The image with id n is at index n - 1. */
    private static final List<File> IMAGES = new ArrayList<File>();

    public static synchronized Uri addImage(File file) {
        IMAGES.add(file);
        return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, IMAGES.size());
    }

    public static synchronized void clear() {
        IMAGES.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Selection and selectionArgs are ignored, so every image row comes back, unlike the platform
     * media store, which filters by them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return cursor;
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        synchronized (MediaStoreProvider.class) {
            for (int i = 0; i < IMAGES.size(); i++) {
                Map<String, Object> row = new HashMap<String, Object>();
                row.put(Media._ID, (long) i + 1);
                row.put(Media.DATA, IMAGES.get(i).getAbsolutePath());
                // Orientation is always 0 here, while the platform store reports each image's
                // recorded rotation.
                row.put(Media.ORIENTATION, 0);
                row.put(Media.DATE_TAKEN, IMAGES.get(i).lastModified());
                rows.add(row);
            }
        }
        if (sortOrder != null) {
            final String[] order = sortOrder.trim().split("\\s+");
            final int sign = order.length > 1 && order[1].equalsIgnoreCase("DESC") ? -1 : 1;
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    Comparable<Object> x = (Comparable<Object>) a.get(order[0]);
                    int result = x == null ? 0 : x.compareTo(b.get(order[0]));
                    if (result == 0) {
                        result = ((Long) a.get(Media._ID)).compareTo((Long) b.get(Media._ID));
                    }
                    return sign * result;
                }
            });
        }
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        synchronized (MediaStoreProvider.class) {
            if (id < 1 || id > IMAGES.size()) {
                throw new FileNotFoundException(uri.toString());
            }
            // The mode is ignored and the file always opens read-only, unlike the platform store,
            // which honours write modes.
            return ParcelFileDescriptor.open(IMAGES.get((int) id - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null here, while the platform store answers an image's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
