/*
 * Backs a grid with a list of picture URLs: position i shows the URL at index i, loaded through
 * the shared ImageLoader. The load options are built once per adapter from ImageUtils. Cells are
 * image views that crop to fill, and a view the grid recycles is reused for another position.
 */
package snk.ruogu.wenxue.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import snk.ruogu.wenxue.utils.ImageUtils;

/**
 * The pictures of a post row, one square cell per URL.
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so additions to it appear after
     * notifyDataSetChanged.
     */
    private List<String> picUrls;
    private DisplayImageOptions options;

    public ImageGridAdapter(Context context, List<String> picUrls) {
        this.context = context;
        this.picUrls = picUrls;
        // Options are built once here instead of once per cell in getView.
        options = ImageUtils.getImageLoaderOptions().build();
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public String getItem(int position) {
        return picUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // There are no stable ids; the id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is cast without a check; it is one of the square views this
        // method created.
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context) {
            // As high as the column is wide, whether or not the image has arrived: the grid
            // gives its column width when it measures the cell.
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
            }
        };
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // MATCH_PARENT fills the column's width; the WRAP_CONTENT height is replaced by the square
        // measure in onMeasure.
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // The URL is given to the loader together with this very view, so a recycled cell is sent
        // its new position's URL.
        ImageLoader.getInstance().displayImage(getItem(position), new ImageViewAware(imageView), options);
        return imageView;
    }
}
