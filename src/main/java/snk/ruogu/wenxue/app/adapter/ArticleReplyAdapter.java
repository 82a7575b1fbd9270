/*
 * Feeds a list of article replies to a list widget, one row per reply. getView inflates the
 * comment row layout only for new rows, keeps a ViewHolder in the row's tag, and fills avatar,
 * name, post time and content from the reply at that position. notifyDataSetChanged first sorts
 * the shared list in place by reply id and only then notifies observers, so replies added before a
 * notify are shown in id order.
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
import snk.ruogu.wenxue.data.model.ArticleReply;
import snk.ruogu.wenxue.utils.ImageUtils;
import snk.ruogu.wenxue.utils.StringUtils;
import snk.ruogu.wenxue.utils.TextViewUtils;

public class ArticleReplyAdapter extends BaseAdapter {
    /**
     * The fields are filled by ButterKnife.bind in bindView, so they stay null until bindView has
     * run on an inflated row.
     */
    class ViewHolder {
        @Bind(R.id.iv_avatar) ImageView ivAvatar;

        @Bind(R.id.tv_user_name) TextView tvUserName;
        @Bind(R.id.tv_post_time) TextView tvPostTime;
        @Bind(R.id.tv_floor) TextView tvFloor;
        @Bind(R.id.tv_reply_content) TextView tvReplyContent;

        public ViewHolder() {

        }

        public void bindView(View root) {
            //这里绑定 ButterKnife 和 ViewHolder
            ButterKnife.bind(this, root);
        }
    }

    private List<ArticleReply> data;
    private Context context;
    private DisplayImageOptions options;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after the next
     * notifyDataSetChanged.
     */
    public ArticleReplyAdapter(Context context, List<ArticleReply> data) {
        this.context = context;
        this.data = data;
        options = ImageUtils.getImageLoaderOptions()
                .build();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorts ascending by id: for ids 7 and 4 the comparator returns 3, so 4 comes first. The
        // sort reorders the caller's list itself.
        Collections.sort(data, new Comparator<ArticleReply>() {
            @Override
            public int compare(ArticleReply lhs, ArticleReply rhs) {
                return (int)(lhs.id - rhs.id);
            }
        });
        super.notifyDataSetChanged();
    }

    @Override
    public ArticleReply getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so inflating and binding happen
        // only for new rows.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment, null);
            holder = new ViewHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ArticleReply reply = data.get(position);
        ImageLoader.getInstance().displayImage(reply.user.avatar, new ImageViewAware(holder.ivAvatar), options);
        // The listener is replaced on every call because a recycled row would otherwise keep the
        // listener of the reply it showed before; the user is passed on in its string form.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UserInfoActivity.openUserInfoActivity(context, reply.user.toString());
            }
        });

        holder.tvUserName.setText(reply.user.name);
        holder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

            }
        });

        holder.tvPostTime.setText(StringUtils.getShortDate(reply.updatedAt));
        SpannableString spannableString = TextViewUtils.getTweetSpannableText(reply.content, reply.atUsers,
                holder.tvReplyContent);
        holder.tvReplyContent.setText(spannableString);

        return convertView;
    }
}
