/*
 * Supplies rows for tweets, showing avatar, name, creation time, a like count with a heart that
 * reflects hasLiked, the content with its mentioned users, at most one picture, and the school
 * name. getView recycles rows through a tagged ViewHolder and rewrites every field, visibility,
 * drawable and click listener from the tweet at that position. Tapping a row opens the tweet
 * detail screen, with the tweet passed as a string. notifyDataSetChanged sorts the caller's list
 * in place, larger ids first, before redrawing.
 */
package snk.ruogu.wenxue.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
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
import snk.ruogu.wenxue.app.activity.TweetDetailActivity;
import snk.ruogu.wenxue.data.model.Tweet;
import snk.ruogu.wenxue.utils.ImageUtils;
import snk.ruogu.wenxue.utils.StringUtils;
import snk.ruogu.wenxue.utils.TextViewUtils;

public class TweetListAdapter extends BaseAdapter {

    private List<Tweet> data;

    private Context context;

    private DisplayImageOptions options;

    public TweetListAdapter(Context context, List<Tweet> data) {
        this.context = context;
        this.data = data;

        // The image options are built once and shared by the avatar and picture requests.
        options = ImageUtils.getImageLoaderOptions().build();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Tweet getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        // A row is inflated and bound only when none is offered for recycling; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tweet, null);
            holder = new ViewHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Tweet tweet = data.get(position);
        holder.tvUserName.setText(tweet.user.name);
        holder.tvPostTime.setText(StringUtils.getShortDate(tweet.createdAt));
        holder.tvTweetLikeCount.setText(tweet.likeCount + "");
        // TextViewUtils turns the content and its mentioned users into styled text, and it also
        // receives the target view.
        SpannableString ss = TextViewUtils.getTweetSpannableText(tweet.content, tweet.atUsers, holder.tvTweetContent);
        holder.tvTweetContent.setText(ss);
        ImageLoader.getInstance().displayImage(tweet.user.avatar, new ImageViewAware(holder.ivAvatar), options);
        // Only the first picture is shown. The image is hidden when the list is empty or when its
        // first URL is empty, so ["", "b.jpg"] still hides it.
        if (tweet.pictures.size() < 1 || TextUtils.isEmpty(tweet.pictures.get(0))) {
            holder.ivTweetImg.setVisibility(View.GONE);
        } else {
            holder.ivTweetImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(tweet.pictures.get(0), new ImageViewAware(holder.ivTweetImg), options);
        }

        Drawable d;
        // A heart drawable is chosen on every bind, because a recycled row may still show the
        // other state.
        if (tweet.hasLiked) {
            d = ContextCompat.getDrawable(context, R.drawable.icon_heart_red);
        } else {
            d = ContextCompat.getDrawable(context, R.drawable.icon_heart_o);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set
        // to its minimum size; without them the icon would have no size.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        holder.tvTweetLikeCount.setCompoundDrawables(d, null, null, null);

        // Sets empty text instead of skipping, so a recycled row does not keep another tweet's
        // school name.
        if (tweet.school != null)
            holder.tvSchool.setText(tweet.school.name);
        else
            holder.tvSchool.setText("");
        // The listener is replaced on every bind so its closure holds this row's tweet, which is
        // passed as its toString() string under KEY_TWEET.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TweetDetailActivity.class);
                intent.putExtra(TweetDetailActivity.KEY_TWEET, tweet.toString());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        Collections.sort(data, new Comparator<Tweet>() {
            @Override
            public int compare(Tweet lhs, Tweet rhs) {
                // Subtracts lhs.id from rhs.id, so larger ids come first: comparing lhs 4 with rhs
                // 9 gives 5, which places 9 ahead of 4. The difference is cast to int before it is
                // returned.
                return (int)(rhs.id - lhs.id);
            }
        });
        super.notifyDataSetChanged();
    }

    /** 内部用组件占位对象 */
    class ViewHolder {
        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_user_name)
        TextView tvUserName;
        @Bind(R.id.tv_post_time)
        TextView tvPostTime;
        @Bind(R.id.tv_tweet_like_count)
        TextView tvTweetLikeCount;
        @Bind(R.id.tv_tweet_content)
        TextView tvTweetContent;
        @Bind(R.id.iv_tweet_img)
        ImageView ivTweetImg;
        @Bind(R.id.tv_node)
        TextView tvSchool;

        /** 对组件辅助初始化工具，传入一个这个UI组件自己 */
        public void bindView(View component) {
            ButterKnife.bind(this, component);
            // The like count is forced visible after binding, whatever the layout sets.
            tvTweetLikeCount.setVisibility(View.VISIBLE);
        }
    }

}
