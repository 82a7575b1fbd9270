/*
 * Fills the eleven view fields of a post-list row holder from an inflated row, and clears them
 * again. bind looks up each id in the source view through the finder, casts the view to the
 * field's type and stores it on the target. unbind sets the same fields back to null. The row code
 * calls bind once for each newly inflated row, so every later read of these fields depends on all
 * eleven lookups having succeeded.
 */
package snk.ruogu.wenxue.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class PostListAdapter$ViewHolder$$ViewBinder<T extends PostListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when the layout lacks the id, so a
   * missing view shows up at bind time rather than as a later null. castView then casts to the
   * declared field type, so an id that points at the wrong widget class also fails here.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_post_time, "field 'tvPostTime'");
    target.tvPostTime = finder.castView(view, R.id.tv_post_time, "field 'tvPostTime'");
    view = finder.findRequiredView(source, R.id.tv_post_like_count, "field 'tvPostLikeCount'");
    target.tvPostLikeCount = finder.castView(view, R.id.tv_post_like_count, "field 'tvPostLikeCount'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount'");
    target.tvCommentCount = finder.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'");
    view = finder.findRequiredView(source, R.id.tv_article_nice_tip, "field 'tvNiceTip'");
    target.tvNiceTip = finder.castView(view, R.id.tv_article_nice_tip, "field 'tvNiceTip'");
    view = finder.findRequiredView(source, R.id.tv_article_recommend_tip, "field 'tvRecommendTip'");
    target.tvRecommendTip = finder.castView(view, R.id.tv_article_recommend_tip, "field 'tvRecommendTip'");
    view = finder.findRequiredView(source, R.id.tv_article_title, "field 'tvArticleTitle'");
    target.tvArticleTitle = finder.castView(view, R.id.tv_article_title, "field 'tvArticleTitle'");
    view = finder.findRequiredView(source, R.id.tv_article_summary, "field 'tvSummary'");
    target.tvSummary = finder.castView(view, R.id.tv_article_summary, "field 'tvSummary'");
    view = finder.findRequiredView(source, R.id.gv_images, "field 'gvImages'");
    target.gvImages = finder.castView(view, R.id.gv_images, "field 'gvImages'");
    view = finder.findRequiredView(source, R.id.tv_node, "field 'tvNode'");
    target.tvNode = finder.castView(view, R.id.tv_node, "field 'tvNode'");
  }

  /**
   * Drops each view reference so the holder no longer keeps the row's widgets reachable; the
   * fields are the same eleven that bind fills.
   */
  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvPostTime = null;
    target.tvPostLikeCount = null;
    target.tvCommentCount = null;
    target.tvNiceTip = null;
    target.tvRecommendTip = null;
    target.tvArticleTitle = null;
    target.tvSummary = null;
    target.gvImages = null;
    target.tvNode = null;
  }
}
