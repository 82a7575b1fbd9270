/*
 * Supplies comment rows for a post's replies, showing avatar, name, floor, time and text, with the
 * list kept in ascending floor order. getView recycles rows through a tagged ViewHolder and
 * rebinds every field and click listener from the reply at that position. Tapping the avatar opens
 * the author's profile. Tapping the name or the text passes the reply id and a prompt string to an
 * optional ChooseReplyHandler. notifyDataSetChanged sorts the caller's list in place before
 * redrawing.
 */
package snk.ruogu.wenxue.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.activity.UserInfoActivity;
import snk.ruogu.wenxue.data.model.PostReply;
import snk.ruogu.wenxue.utils.ImageUtils;
import snk.ruogu.wenxue.utils.StringUtils;

/**
 * 给{@link android.widget.ListView}使用的适配器
 */
public class PostReplyAdapter extends BaseAdapter {

    private List<PostReply> data;

    private Context context;

    private DisplayImageOptions options;

    /**
     * Optional; while it is null, taps on the name and the text do nothing.
     */
    private ChooseReplyHandler chooseReplyHandler;

    public PostReplyAdapter(Context context, List<PostReply> data) {
        this.context = context;
        this.data = data;
        options = ImageUtils.getImageLoaderOptions().build();
    }

    /**
     * Can be set or replaced at any time, because the listeners read this field when tapped; rows
     * already on screen therefore pick up the new handler.
     */
    public void setReplyHandler(ChooseReplyHandler chooseReplyHandler) {
        this.chooseReplyHandler = chooseReplyHandler;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Subtracting floors sorts in ascending order: comparing floor 5 with floor 2 gives 3, so
        // floor 2 comes first.
        Collections.sort(data, new Comparator<PostReply>() {
            @Override
            public int compare(PostReply lhs, PostReply rhs) {
                return lhs.floor - rhs.floor;
            }
        });
        super.notifyDataSetChanged();
    }

    @Override
    public PostReply getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it follows the sorted order, not the reply.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated and bound only when none is offered for recycling; otherwise the
        // holder stored in the tag is reused.
        if (view == null) {
            view = View.inflate(context, R.layout.item_comment, null);
            holder = new ViewHolder();
            holder.bindView(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final PostReply reply = data.get(i);
        ImageLoader.getInstance().displayImage(reply.user.avatar, new ImageViewAware(holder.ivAvatar), options);
        // Listeners are set on every bind so that a recycled row acts on its current reply, not on
        // the one it showed before.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author is handed to the profile screen as its toString() string.
                UserInfoActivity.openUserInfoActivity(context, reply.user.toString());
            }
        });
        holder.tvUserName.setText(reply.user.name);
        holder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseReplyHandler != null) {
                    // The prompt holds the floor and the author's name; for floor 3 it reads
                    // "回复：3楼 " followed by the name. The handler's boolean result is ignored.
                    chooseReplyHandler.setReplyId(reply.id, "回复：" + reply.floor + "楼 " + reply.user.name);
                }
            }
        });
        holder.tvReplyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseReplyHandler != null) {
                    chooseReplyHandler.setReplyId(reply.id, "回复：" + reply.floor + "楼 " + reply.user.name);
                }
            }
        });
        // The floor number is shown with the 楼 suffix, for example "7楼".
        holder.tvFloor.setText(reply.floor + "楼");
        holder.tvPostTime.setText(StringUtils.getShortDate(reply.updatedAt));
        holder.tvReplyContent.setText(reply.summary);
        return view;
    }

    /** 内部用组件占位对象 */
    class ViewHolder {
        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_user_name)
        TextView tvUserName;
        @Bind(R.id.tv_post_time)
        TextView tvPostTime;
        @Bind(R.id.tv_floor)
        TextView tvFloor;
        @Bind(R.id.tv_reply_content)
        TextView tvReplyContent;

        /** 对组件辅助初始化工具，传入一个这个UI组件自己 */
        public void bindView(View component) {
            ButterKnife.bind(this, component);
            // The floor label is forced visible after binding, whatever the layout sets.
            tvFloor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理被选择/点击的关于这个评论的操作
     */
    public static abstract class ChooseReplyHandler {

        /**
         * 传入被点击的评论的id和回复提示文字
         *
         * @param replyId 该评论的id
         */
        public abstract boolean setReplyId(Long replyId, String replySummary);
    }
}
