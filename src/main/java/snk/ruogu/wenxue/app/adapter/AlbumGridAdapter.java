/*
 * Shows local pictures as a grid of square thumbnails and lets the user tick up to maxImages of
 * them. Each click on a thumbnail adds or removes that picture in checkedItems, and the check box
 * mirrors that membership; when the count reaches maxImages the completion handler is called.
 * Callers may pass in an existing selection through setSelectedItems and read it back with
 * getCheckedItems. notifyDataSetChanged first copies upload urls from ticked pictures onto the
 * matching grid pictures.
 */
package snk.ruogu.wenxue.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.data.model.LocalPicture;
import snk.ruogu.wenxue.utils.ImageUtils;

public class AlbumGridAdapter extends BaseAdapter {

    private List<LocalPicture> localPictures;
    /**
     * Membership is decided by the list's contains and remove, so it follows LocalPicture's
     * equals.
     */
    private List<LocalPicture> checkedItems;
    private Context context;

    private int maxImages = 1;

    private DisplayImageOptions options;

    public AlbumGridAdapter(Context context, List<LocalPicture> localPictures) {
        this.context = context;
        this.localPictures = localPictures;
        checkedItems = new ArrayList<>();

        options = ImageUtils.getImageLoaderOptions().build();
    }


    /**
     * A null list is ignored; otherwise the given list is used directly, so later ticks change the
     * caller's list too.
     */
    public void setSelectedItems(List<LocalPicture> checkedItems) {
        if (checkedItems != null)
            this.checkedItems = checkedItems;
    }

    /**
     * Before redrawing, each ticked picture that has an upload url passes it to its equal entry in
     * localPictures, found with indexOf; ticked pictures not in the grid are skipped.
     */
    @Override
    public void notifyDataSetChanged() {
        for (LocalPicture checkedItem : checkedItems) {
            if (!TextUtils.isEmpty(checkedItem.uploadUrl)) {
                int idx = localPictures.indexOf(checkedItem);
                if (idx != -1) {
                    localPictures.get(idx).uploadUrl = checkedItem.uploadUrl;
                }
            }
        }
        super.notifyDataSetChanged();
    }

    public List<LocalPicture> getCheckedItems() {
        return checkedItems;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    @Override
    public int getCount() {
        return localPictures.size();
    }

    @Override
    public LocalPicture getItem(int position) {
        return localPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_grid_image, null);
            holder = new ViewHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LocalPicture picture = localPictures.get(position);

        /* 根据GridView的宽度和列数计算每项的宽度 */
        GridView gv = (GridView) parent;
        int width = gv.getWidth();
        int numColumns = gv.getNumColumns();
        int horizontalSpacing = gv.getHorizontalSpacing();
        // Subtracts the gaps between columns and splits the rest evenly: width 1000, 3 columns and
        // spacing 10 give (1000 - 20) / 3 = 326 pixels; before the grid is laid out its width is
        // 0.
        int itemWidth = (width - (numColumns - 1) * horizontalSpacing) / numColumns;

        // Equal width and height keep every cell square.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        holder.ivImage.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(picture.thumbnailUri, new ImageViewAware(holder.ivImage), options);

        /* 初始化状态 */
        holder.ckImage.setChecked(checkedItems.contains(picture));

        // The listener is reattached on every call so a recycled view acts on its current picture;
        // it also captures the holder so it can update that cell's check box.
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkedItems.contains(picture)) {
                    // Adding past the limit is refused with a message, and the selection stays
                    // unchanged.
                    if (checkedItems.size() >= maxImages) {
                        new MessageDialog(context).setType(MessageDialog.TYPE_MESSAGE)
                                .setMessage(String.format("只能选%d张图", maxImages)).show();
                        return;
                    }
                    checkedItems.add(picture);
                    holder.ckImage.setChecked(true);
                } else {
                    holder.ckImage.setChecked(false);
                    checkedItems.remove(picture);
                }

                // Checked after both an add and a removal, so the handler runs whenever a click
                // leaves exactly maxImages ticked.
                if (checkedItems.size() == maxImages && chooseCompleteHandler != null)
                    chooseCompleteHandler.chooseComplete();
            }
        });
        return convertView;
    }


    class ViewHolder {
        @Bind(R.id.iv_image)   ImageView ivImage;
        @Bind(R.id.ck_checked) CheckBox  ckImage;

        public void bindView(View view) {
            ButterKnife.bind(this, view);
            ckImage.setVisibility(View.VISIBLE);
        }
    }


    private ChooseCompleteHandler chooseCompleteHandler;

    public void setChooseCompleteHandler(ChooseCompleteHandler completeHandler) {
        this.chooseCompleteHandler = completeHandler;
    }

    /**
     * The returned boolean is not read by this adapter.
     */
    public static abstract class ChooseCompleteHandler {
        public abstract boolean chooseComplete();
    }
}
