/*
 * Renders a user's event feed as list rows backed by a caller's list. getView reuses rows through
 * a tagged ViewHolder, whose setInfo writes the headline, content, time, optional reply detail and
 * avatar; bindEvent then attaches a click that opens a screen chosen by the event's content type.
 * notifyDataSetChanged sorts the list in place, newest createdAt first, before refreshing. setInfo
 * and bindEvent each switch on getContentType, so a new type needs a case in both or falls to
 * their defaults.
 */
package snk.ruogu.wenxue.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import snk.ruogu.wenxue.app.activity.ArticleDetailActivity;
import snk.ruogu.wenxue.app.activity.PostDetailActivity;
import snk.ruogu.wenxue.app.activity.TweetDetailActivity;
import snk.ruogu.wenxue.app.activity.UserInfoActivity;
import snk.ruogu.wenxue.data.model.UserSelfEvent;
import snk.ruogu.wenxue.utils.ImageUtils;
import snk.ruogu.wenxue.utils.StringUtils;

public class UserSelfEventAdapter extends BaseAdapter {

    /**
     * Held by reference, so sorting here also reorders the caller's list.
     */
    private List<UserSelfEvent> userSelfEvents;
    private Context context;

    public UserSelfEventAdapter(Context context, List<UserSelfEvent> userSelfEvents) {
        this.userSelfEvents = userSelfEvents;
        this.context = context;
    }

    @Override
    public int getCount() {
        return userSelfEvents.size();
    }

    @Override
    public UserSelfEvent getItem(int position) {
        return userSelfEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change after a re-sort.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The holder is stored as the tag before binding so recycled rows can fetch it back.
            convertView = View.inflate(context, R.layout.item_following_event, null);
            convertView.setTag(viewHolder);
            viewHolder.bindView(convertView);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        UserSelfEvent info = userSelfEvents.get(position);
        // Text and click target are both reapplied on every call, so a recycled row never shows or
        // opens a previous event.
        viewHolder.setInfo(info);
        bindEvent(convertView, info);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        Collections.sort(userSelfEvents, new Comparator<UserSelfEvent>() {
            @Override
            public int compare(UserSelfEvent lhs, UserSelfEvent rhs) {
                // newest first
                long lhsTime = lhs.createdAt.getTime();
                long rhsTime = rhs.createdAt.getTime();
                // Returns 1 when rhs is newer, placing it first; for example lhs at 1000 ms and
                // rhs at 2000 ms gives 1, and equal times give 0.
                return rhsTime > lhsTime ? 1 : (rhsTime < lhsTime ? -1 : 0);
            }
        });
        super.notifyDataSetChanged();
    }

    private void bindEvent(View view, UserSelfEvent info) {
        // Declared final so the click listener can capture it; it is built once per bind and
        // reused on every tap.
        final Intent intent;
        // Each branch reads only the model object for its type, so article, post or tweet must be
        // present for the matching types.
        switch (info.getContentType()) {
            case ARTICLE_REPLY:
            case ARTICLE_REPLY_AT:
            case ARTICLE_LIKE:
            case ARTICLE_AWARD:
                intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra(ArticleDetailActivity.KEY_AID, info.article.id);
                break;
            case POST_LIKE:
            case POST_REPLY:
                intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra(PostDetailActivity.KEY_PID, info.post.id);
                break;
            case TWEET_REPLY:
            case TWEET_LIKE:
            case TWEET_AT:
            case TWEET_REPLY_AT:
                intent = new Intent(context, TweetDetailActivity.class);
                intent.putExtra(TweetDetailActivity.KEY_TID, info.tweet.id);
                break;
            // FOLLOW identifies the profile by user id, while the default passes the whole user's
            // string form under the JSON key; REORDER_TO_FRONT brings an existing profile screen
            // forward instead of stacking another.
            case FOLLOW:
                intent = new Intent(context, UserInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(UserInfoActivity.KEY_USER_ID, info.userId);
                break;
            default:
                intent = new Intent(context, UserInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(UserInfoActivity.KEY_USER_JSON, info.user.toString());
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
        /**
         * Options are built per holder, so once per inflated row.
         */
        private DisplayImageOptions options = ImageUtils.getImageLoaderOptions().build();

        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_info)
        TextView tvInfo;
        @Bind(R.id.tv_content)
        TextView tvContent;
        @Bind(R.id.tv_time)
        TextView tvTime;
        @Bind(R.id.tv_event_detail)
        TextView tvEventDetail;

        public ViewHolder() {
        }

        void bindView(View view) {
            ButterKnife.bind(this, view);
            // Starts visible; setInfo then sets the real visibility for each event.
            tvEventDetail.setVisibility(View.VISIBLE);
        }

        void setInfo(UserSelfEvent info) {
            // The headline starts as the actor's name and gets a suffix per type; for example a
            // TWEET_LIKE from name A reads "A喜欢了泡泡".
            String eventInfo = info.user.name;
            String eventContent = "";
            boolean showEvent = false;
            String detailEventInfo = "";
            // The detail line shows only when the event carries a reply with non-empty content;
            // with no reply it stays empty and hidden.
            if (info.reply != null) {
                detailEventInfo = info.reply.content;
                if (!TextUtils.isEmpty(detailEventInfo))
                    showEvent = true;
                else
                    showEvent = false;
            }
            switch (info.getContentType()) {
                case ARTICLE_LIKE:
                    eventInfo += "喜欢了文章";
                    // Article and post bodies are parsed as HTML and reduced to plain text, while
                    // tweet content is used unchanged.
                    eventContent = Html.fromHtml(info.article.bodyShow).toString();
                    break;
                case ARTICLE_REPLY:
                    eventInfo += " 在文章中回复了你";
                    eventContent = Html.fromHtml(info.article.bodyShow).toString();
                    break;
                case ARTICLE_REPLY_AT:
                    eventInfo += " 在文章回复中@到了你";
                    eventContent = Html.fromHtml(info.article.bodyShow).toString();
                    break;
                case ARTICLE_AWARD:
                    eventInfo += "发表了文章";
                    eventContent = Html.fromHtml(info.article.bodyShow).toString();
                    break;
                case POST_LIKE:
                    eventInfo += "喜欢了帖子";
                    eventContent = Html.fromHtml(info.post.bodyShow).toString();
                    break;
                case POST_REPLY:
                    eventInfo += " 在帖子中回复了你";
                    eventContent = Html.fromHtml(info.post.bodyShow).toString();
                    break;
                case TWEET_REPLY:
                    eventInfo += " 在泡泡中回复了你";
                    eventContent = info.tweet.content;
                    break;
                case TWEET_LIKE:
                    eventInfo += "喜欢了泡泡";
                    eventContent = info.tweet.content;
                    break;
                case TWEET_AT:
                    eventInfo += " 在泡泡中@到了你";
                    eventContent = info.tweet.content;
                    break;
                case TWEET_REPLY_AT:
                    eventInfo += " 在泡泡回复中@到了你";
                    eventContent = info.tweet.content;
                    break;
                case FOLLOW:
                    // For FOLLOW the headline stays the bare name and the phrase goes into the
                    // content line instead.
                    eventContent += " 关注了你";
                    break;
                // Unlisted types show only the name, with empty content.
                default:
                    break;
            }
            tvInfo.setText(eventInfo);
            tvContent.setText(eventContent);
            tvTime.setText(StringUtils.getShortDate(info.createdAt));
            tvEventDetail.setText(detailEventInfo);
            // Set on every call because a recycled row may still have the previous event's
            // visibility.
            tvEventDetail.setVisibility(showEvent ? View.VISIBLE : View.GONE);
            // The avatar load reuses this holder's options for the actor's avatar URL.
            ImageLoader.getInstance().displayImage(info.user.avatar, new ImageViewAware(ivAvatar), options);
        }
    }
}
