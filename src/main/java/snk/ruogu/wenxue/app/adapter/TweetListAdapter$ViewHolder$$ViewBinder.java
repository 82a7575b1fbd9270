/*
 * Fills the seven view fields of a tweet-row holder from an inflated row, and clears them again.
 * bind looks up each required id in the source, casts the view to the field's type and stores it.
 * unbind sets the same seven fields back to null.
 */
package snk.ruogu.wenxue.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class TweetListAdapter$ViewHolder$$ViewBinder<T extends TweetListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the quoted field name if the layout lacks the id, so an
   * incomplete layout is caught when a row is first bound.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_post_time, "field 'tvPostTime'");
    target.tvPostTime = finder.castView(view, R.id.tv_post_time, "field 'tvPostTime'");
    view = finder.findRequiredView(source, R.id.tv_tweet_like_count, "field 'tvTweetLikeCount'");
    target.tvTweetLikeCount = finder.castView(view, R.id.tv_tweet_like_count, "field 'tvTweetLikeCount'");
    view = finder.findRequiredView(source, R.id.tv_tweet_content, "field 'tvTweetContent'");
    target.tvTweetContent = finder.castView(view, R.id.tv_tweet_content, "field 'tvTweetContent'");
    view = finder.findRequiredView(source, R.id.iv_tweet_img, "field 'ivTweetImg'");
    target.ivTweetImg = finder.castView(view, R.id.iv_tweet_img, "field 'ivTweetImg'");
    // The tv_node view is stored in the field tvSchool, so here the field name and the id differ.
    view = finder.findRequiredView(source, R.id.tv_node, "field 'tvSchool'");
    target.tvSchool = finder.castView(view, R.id.tv_node, "field 'tvSchool'");
  }

  /**
   * Nulls all seven references so the holder no longer keeps the row's widgets reachable.
   */
  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvPostTime = null;
    target.tvTweetLikeCount = null;
    target.tvTweetContent = null;
    target.ivTweetImg = null;
    target.tvSchool = null;
  }
}
