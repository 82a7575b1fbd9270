/*
 * Drives a grid of picked local pictures with a fixed add cell in front. Position 0 is the add
 * cell and position n shows the picture at n - 1, which is why getCount adds one; an empty list
 * still yields the single add cell. Taps are reported through an optional ClickHandler, and each
 * cell is sized as a square from the grid's width on every getView call.
 */
package snk.ruogu.wenxue.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.data.model.LocalPicture;
import snk.ruogu.wenxue.utils.ImageUtils;

public class PicGridAdapter extends BaseAdapter {
    private List<LocalPicture> selectPics;

    private Context context;

    private DisplayImageOptions options;

    public PicGridAdapter(List<LocalPicture> pics, Context context) {
        selectPics = pics;
        this.context = context;
        // Thumbnails are drawn with corners rounded by 8 pixels.
        options = ImageUtils.getImageLoaderOptions()
                .displayer(new RoundedBitmapDisplayer(8))
                .build();
    }

    /**
     * Callback for the two cell actions; this adapter does not read the boolean results.
     */
    public static abstract class ClickHandler {
        public abstract boolean clickDeletePic(LocalPicture pic);
        public abstract boolean clickAddPic();
    }

    private ClickHandler clickHandler;

    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    class ViewHolder {
        @Bind(R.id.iv_image) ImageView ivImage;
        @Bind(R.id.iv_delete_img) ImageView ivDeleteImg;

        void bindView(View root) {
            ButterKnife.bind(this, root);
        }
    }

    @Override
    public int getCount() {
        return selectPics.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // No position maps to an item object; getView reads pictures straight from the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * GridView.getHorizontalSpacing needs API 16.
     */
    @TargetApi(16)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_album_image, null);
            holder = new ViewHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The parent is cast to GridView, so this adapter works only inside a GridView.
        final GridView gv = (GridView) parent;
        // 获取GridView 的总宽度
        int width = gv.getWidth();
        // 获取列数
        int numColumns = gv.getNumColumns();
        //获取item之间的间距
        int horizontalSpacing = gv.getHorizontalSpacing();
        // 计算每个item的宽度
        int itemWidth = (width - (numColumns - 1) * horizontalSpacing) / numColumns;
        // Cell width is the grid width minus the gaps between columns, split evenly: width 720, 3
        // columns and spacing 10 give (720 - 20) / 3 = 233, used for both sides to make a square.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        holder.ivImage.setLayoutParams(params);
        if (position == 0) {
            holder.ivImage.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.image_add_cell));
            // Visibility is set in both branches because a recycled cell may come from either kind
            // of position.
            holder.ivDeleteImg.setVisibility(View.GONE);
            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickHandler != null) {
                        clickHandler.clickAddPic();
                    }
                }
            });
        } else {
            // Clears the add listener a recycled cell may still carry from position 0, so tapping
            // a picture does not trigger clickAddPic.
            holder.ivImage.setOnClickListener(null);
            final LocalPicture selectPic = selectPics.get(position - 1);
            ImageLoader.getInstance().displayImage(selectPic.thumbnailUri,
                    new ImageViewAware(holder.ivImage), options);

            // 已有上传地址时隐藏删除键
            holder.ivDeleteImg.setVisibility(TextUtils.isEmpty(selectPic.uploadUrl) ?
                    View.VISIBLE : View.GONE);
            // The listener captures the picture of this position, so a recycled cell reports the
            // picture it now shows.
            holder.ivDeleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickHandler != null) {
                        clickHandler.clickDeletePic(selectPic);
                    }
                }
            });
        }
        return convertView;
    }
}
