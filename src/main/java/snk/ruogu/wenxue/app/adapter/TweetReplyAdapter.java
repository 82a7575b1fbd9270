/*
 * Supplies list rows for tweet replies backed by a caller's list. getView inflates item_comment
 * once per new row, caches a ButterKnife-bound ViewHolder in the view's tag, then fills avatar,
 * name, short date and span-formatted text from the reply at that position. Tapping the avatar
 * opens the author's profile, while tapping the name or the text passes the author's user id and a
 * "回复：" prompt to the optional ChooseReplyHandler. notifyDataSetChanged sorts the list in place by
 * ascending id before refreshing.
 */
package snk.ruogu.wenxue.app.adapter;

import android.content.Context;
import android.text.SpannableString;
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
import snk.ruogu.wenxue.data.model.TweetReply;
import snk.ruogu.wenxue.utils.ImageUtils;
import snk.ruogu.wenxue.utils.StringUtils;
import snk.ruogu.wenxue.utils.TextViewUtils;

public class TweetReplyAdapter extends BaseAdapter {

    /**
     * Held by reference, so the sort in notifyDataSetChanged also reorders the caller's own list.
     */
    private List<TweetReply> data;
    private DisplayImageOptions options;
    private Context context;
    private ChooseReplyHandler chooseReplyHandler;

    public TweetReplyAdapter(Context context, List<TweetReply> data) {
        this.context = context;
        this.data = data;
        // Built once and shared by every row's avatar load.
        options = ImageUtils.getImageLoaderOptions().build();
    }

    public void setReplyHandler(ChooseReplyHandler chooseReplyHandler) {
        this.chooseReplyHandler = chooseReplyHandler;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is tagged with its holder so that later calls receiving it as convertView can
        // recover the bound views through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_comment, null);
            convertView.setTag(holder);
            holder.bindView(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TweetReply reply = data.get(position);

        // Listeners are set again on every call because a recycled row would otherwise keep the
        // reply captured for its earlier position.
        ImageLoader.getInstance().displayImage(reply.user.avatar, new ImageViewAware(holder.ivAvatar), options);
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.openUserInfoActivity(context, reply.user.toString());
            }
        });

        holder.tvUserName.setText(reply.user.name);
        holder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setReplyHandler has supplied a handler; the boolean result
                // is ignored.
                if (chooseReplyHandler != null)
                    chooseReplyHandler.setReplyId(reply.userId, "回复：" + reply.user.name);
            }
        });

        holder.tvPostTime.setText(StringUtils.getShortDate(reply.createdAt));
        // Builds the displayed text from the reply content and its at-users list, giving the
        // helper the target view too.
        SpannableString spannableString = TextViewUtils.getTweetSpannableText(reply.content, reply.atUsers, holder.tvReplyContent);
        holder.tvReplyContent.setText(spannableString);
        holder.tvReplyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseReplyHandler != null)
                    chooseReplyHandler.setReplyId(reply.userId, "回复：" + reply.user.name);
            }
        });
        return convertView;
    }

    /**
     * Receives the chosen reply author's user id and a prompt label such as "回复：" plus the
     * author's name.
     */
    public abstract static class ChooseReplyHandler {
        public abstract boolean setReplyId(Long userId, String info);
    }

    /**
     * Its four fields are filled by bindView and stay tied to one inflated row for that row's
     * lifetime.
     */
    class ViewHolder {
        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_user_name)
        TextView tvUserName;
        @Bind(R.id.tv_post_time)
        TextView tvPostTime;
        @Bind(R.id.tv_reply_content)
        TextView tvReplyContent;

        public ViewHolder() {
        }

        public void bindView(View root) {
            ButterKnife.bind(this, root);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        Collections.sort(data, new Comparator<TweetReply>() {
            @Override
            public int compare(TweetReply lhs, TweetReply rhs) {
                // Orders by the difference of ids cast to int; for example ids 5 and 9 give -4, so
                // id 5 comes first.
                return (int) (lhs.id - rhs.id);
            }
        });
        super.notifyDataSetChanged();
    }
}
