/*
 * Fills the tweet header holder's avatar, user name, content, post time, like count, reply count
 * and image fields from an inflated header layout. Each view is required, so a header layout
 * without one of these ids fails at bind time rather than later at use. unbind clears every field
 * that bind set. That drops the holder's references to the header views once the activity runs
 * ButterKnife.unbind on the holder in onDestroy.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class TweetDetailActivity$HeaderView$$ViewBinder<T extends TweetDetailActivity.HeaderView>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Here source is the root view passed to HeaderView.bindView, not an activity, so lookups
    // search only the inflated header layout.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_tweet_content, "field 'tvTweetContent'");
    target.tvTweetContent = finder.castView(view, R.id.tv_tweet_content, "field 'tvTweetContent'");
    view = finder.findRequiredView(source, R.id.tv_post_time, "field 'tvPostTime'");
    target.tvPostTime = finder.castView(view, R.id.tv_post_time, "field 'tvPostTime'");
    view = finder.findRequiredView(source, R.id.tv_tweet_like_count, "field 'tvTweetLikeCount'");
    target.tvTweetLikeCount = finder.castView(view, R.id.tv_tweet_like_count, "field 'tvTweetLikeCount'");
    view = finder.findRequiredView(source, R.id.tv_tweet_reply_count, "field 'tvTweetReplyCount'");
    target.tvTweetReplyCount = finder.castView(view, R.id.tv_tweet_reply_count, "field 'tvTweetReplyCount'");
    view = finder.findRequiredView(source, R.id.iv_tweet_img, "field 'ivTweetImg'");
    target.ivTweetImg = finder.castView(view, R.id.iv_tweet_img, "field 'ivTweetImg'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvTweetContent = null;
    target.tvPostTime = null;
    target.tvTweetLikeCount = null;
    target.tvTweetReplyCount = null;
    target.ivTweetImg = null;
  }
}
