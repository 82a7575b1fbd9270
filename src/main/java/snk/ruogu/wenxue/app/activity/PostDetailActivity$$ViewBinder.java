/*
 * Binds the fifteen views PostDetailActivity uses, including the reply list, the post header
 * texts, the content WebView and the comment controls. Each id is first looked up as a required
 * view, which fails with the quoted field name if the layout lacks it, and is then cast to the
 * type of the target field. unbind clears every field again.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import snk.ruogu.wenxue.R;

public class PostDetailActivity$$ViewBinder<T extends PostDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Runs the lookups in a fixed order against source, which is the activity itself when
   * ButterKnife.bind(this) is called. The activity relies on every field being set after this
   * returns, because initView attaches listeners right away.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.plv_post_comments, "field 'plvComment'");
    target.plvComment = finder.castView(view, R.id.plv_post_comments, "field 'plvComment'");
    view = finder.findRequiredView(source, R.id.tv_article_summary, "field 'tvSummary'");
    target.tvSummary = finder.castView(view, R.id.tv_article_summary, "field 'tvSummary'");
    view = finder.findRequiredView(source, R.id.tv_article_title, "field 'tvArticleTitle'");
    target.tvArticleTitle = finder.castView(view, R.id.tv_article_title, "field 'tvArticleTitle'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_post_time, "field 'tvPostTime'");
    target.tvPostTime = finder.castView(view, R.id.tv_post_time, "field 'tvPostTime'");
    view = finder.findRequiredView(source, R.id.tv_post_like_count, "field 'tvLikeCount'");
    target.tvLikeCount = finder.castView(view, R.id.tv_post_like_count, "field 'tvLikeCount'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount'");
    target.tvCommentCount = finder.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'");
    view = finder.findRequiredView(source, R.id.tv_article_nice_tip, "field 'tvNiceTip'");
    target.tvNiceTip = finder.castView(view, R.id.tv_article_nice_tip, "field 'tvNiceTip'");
    view = finder.findRequiredView(source, R.id.tv_article_recommend_tip, "field 'tvRecommendTip'");
    target.tvRecommendTip = finder.castView(view, R.id.tv_article_recommend_tip, "field 'tvRecommendTip'");
    view = finder.findRequiredView(source, R.id.tv_reply_count, "field 'tvReplyCount'");
    target.tvReplyCount = finder.castView(view, R.id.tv_reply_count, "field 'tvReplyCount'");
    // Binds the WebView that the activity later fills from an HTML template and detaches and
    // destroys in onDestroy.
    view = finder.findRequiredView(source, R.id.wv_post_content, "field 'wvPostContent'");
    target.wvPostContent = finder.castView(view, R.id.wv_post_content, "field 'wvPostContent'");
    view = finder.findRequiredView(source, R.id.iv_write_comment, "field 'ivWriteComment'");
    target.ivWriteComment = finder.castView(view, R.id.iv_write_comment, "field 'ivWriteComment'");
    view = finder.findRequiredView(source, R.id.et_comment, "field 'etComment'");
    target.etComment = finder.castView(view, R.id.et_comment, "field 'etComment'");
    view = finder.findRequiredView(source, R.id.tv_publish_comment, "field 'tvPublishComment'");
    target.tvPublishComment = finder.castView(view, R.id.tv_publish_comment, "field 'tvPublishComment'");
  }

  /**
   * Sets each of the same fifteen fields to null; any new binding added to bind needs a matching
   * line here.
   */
  @Override public void unbind(T target) {
    target.plvComment = null;
    target.tvSummary = null;
    target.tvArticleTitle = null;
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvPostTime = null;
    target.tvLikeCount = null;
    target.tvCommentCount = null;
    target.tvNiceTip = null;
    target.tvRecommendTip = null;
    target.tvReplyCount = null;
    target.wvPostContent = null;
    target.ivWriteComment = null;
    target.etComment = null;
    target.tvPublishComment = null;
  }
}
