/*
 * Shows a feed of events from followed users, each a tweet, article or post, and opens the
 * matching detail screen when a row is tapped. getView reuses rows through a ViewHolder kept in
 * the view tag, lets the holder fill texts and avatar via setInfo, then bindEvent builds the
 * Intent for that event and makes it the row's click action. notifyDataSetChanged sorts the shared
 * event list by id before notifying.
 */
package snk.ruogu.wenxue.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import snk.ruogu.wenxue.app.activity.ArticleDetailActivity;
import snk.ruogu.wenxue.app.activity.PostDetailActivity;
import snk.ruogu.wenxue.app.activity.TweetDetailActivity;
import snk.ruogu.wenxue.app.activity.UserInfoActivity;
import snk.ruogu.wenxue.data.model.UserFollowingEvent;
import snk.ruogu.wenxue.utils.ImageUtils;
import snk.ruogu.wenxue.utils.StringUtils;

public class FollowingEventAdapter extends BaseAdapter {
    private List<UserFollowingEvent> userFollowingEvents;
    private Context context;

    public FollowingEventAdapter(Context context, List<UserFollowingEvent> userFollowingEvents){
        this.userFollowingEvents = userFollowingEvents;
        this.context = context;
    }

    @Override
    public int getCount() {
        return userFollowingEvents.size();
    }

    @Override
    public UserFollowingEvent getItem(int position) {
        return userFollowingEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowingEventAdapter.ViewHolder viewHolder;
        // Only new rows are inflated and bound; recycled rows reuse the holder stored in their
        // tag.
        if (convertView == null) {

            viewHolder = new FollowingEventAdapter.ViewHolder();
            convertView = View.inflate(context, R.layout.item_following_event, null);
            convertView.setTag(viewHolder);
            viewHolder.bindView(convertView);
        } else {
            viewHolder = (FollowingEventAdapter.ViewHolder) convertView.getTag();
        }
        UserFollowingEvent info = userFollowingEvents.get(position);
        viewHolder.setInfo(info);
        // bindEvent runs on every call, not only for new rows, because a recycled row must open
        // the event it now shows.
        bindEvent(convertView, info);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Ascending by id: ids 12 and 9 give 3, placing 9 before 12. The caller's list is
        // reordered in place.
        Collections.sort(userFollowingEvents, new Comparator<UserFollowingEvent>() {
            @Override
            public int compare(UserFollowingEvent lhs, UserFollowingEvent rhs) {
                return (int)(lhs.id - rhs.id);
            }
        });
        super.notifyDataSetChanged();
    }

    /**
     * The intent is built once per bind and captured by the listener, so a tap starts exactly the
     * screen chosen here.
     */
    private void bindEvent(View view, UserFollowingEvent info){
        final Intent intent;
        switch (info.getContentType()){
            case TWEET:
                // The event's user is copied onto the nested content before it is serialized with
                // toString, so the detail screen receives the author together with the content;
                // articles and posts repeat this step.
                info.tweet.user = info.user;
                intent = new Intent(context, TweetDetailActivity.class);
                intent.putExtra(TweetDetailActivity.KEY_TWEET, info.tweet.toString());
                break;
            case ARTICLE:
                info.article.user = info.user;
                intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra(ArticleDetailActivity.KEY_ARTICLE, info.article.toString());
                break;
            case POST:
                info.post.user = info.user;
                intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra(PostDetailActivity.KEY_POST, info.post.toString());
                break;
            default:
                // Any other content type opens the user's profile; REORDER_TO_FRONT brings an
                // existing profile activity forward instead of stacking a new one.
                intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.KEY_USER_JSON, info.user.toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(intent);
            }
        });
    }

    class ViewHolder {
        @Bind(R.id.tv_content) TextView tvContent;
        @Bind(R.id.tv_info) TextView tvInfo;
        @Bind(R.id.iv_avatar) ImageView ivAvatar;
        @Bind(R.id.tv_time) TextView tvTime;

        private DisplayImageOptions options;

        /**
         * Each holder builds its own image options, so options are created once per inflated row
         * rather than once per adapter.
         */
        public ViewHolder(){
            options = ImageUtils.getImageLoaderOptions().build();
        }

        void bindView(View view) {
            ButterKnife.bind(this, view);
        }

        void setInfo(UserFollowingEvent info){
            // The title starts as the user's name and gets a per-type action phrase appended; for
            // a type not listed, the title is just the name and the content stays empty.
            String title = info.user.name;
            String content = "";
            switch (info.getContentType()){
                case TWEET:
                    title += "冒了个泡泡";
                    // Html.fromHtml followed by toString drops the markup, leaving plain text for
                    // the preview.
                    content = Html.fromHtml(info.tweet.content).toString();
                    break;
                case ARTICLE:
                    title += "发表了文章";
                    content = Html.fromHtml(info.article.bodyShow).toString();
                    break;
                case POST:
                    title += "发表了帖子";
                    content = Html.fromHtml(info.post.bodyShow).toString();
                    break;
            }
            tvInfo.setText(title);
            tvContent.setText(content);
            tvTime.setText(StringUtils.getShortDate(info.createdAt));
            ImageLoader.getInstance()
                    .displayImage(info.user.avatar, new ImageViewAware(ivAvatar), options);
        }
    }
}
