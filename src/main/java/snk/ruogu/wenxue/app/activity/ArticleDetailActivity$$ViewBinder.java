/*
 * Fills the article detail screen's view fields: bind looks up each required view by its layout id
 * in source, casts it to the field's type and stores it on target, and unbind sets all twelve of
 * those fields back to null. bind must run after the layout is set, because every lookup is
 * required, and unbind drops the references so the screen's views are not held after it is gone.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class ArticleDetailActivity$$ViewBinder<T extends ArticleDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view, where ButterKnife's findRequiredView fails with an
   * error naming the quoted field if the id is absent, and then castView checks it against the
   * field's type. The same quoted text labels both failures, and the single local view is reused
   * for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_article_detail, "field 'wvArticle'");
    target.wvArticle = finder.castView(view, R.id.wv_article_detail, "field 'wvArticle'");
    view = finder.findRequiredView(source, R.id.ll_like, "field 'llLike'");
    target.llLike = finder.castView(view, R.id.ll_like, "field 'llLike'");
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'llComment'");
    target.llComment = finder.castView(view, R.id.ll_comment, "field 'llComment'");
    view = finder.findRequiredView(source, R.id.tv_post_like_count, "field 'tvLikeCount'");
    target.tvLikeCount = finder.castView(view, R.id.tv_post_like_count, "field 'tvLikeCount'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount'");
    target.tvCommentCount = finder.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'");
    // The ids from here on belong to the included article row that the activity marks as
    // "include". They are still searched from source, not from that row.
    view = finder.findRequiredView(source, R.id.include_item_article, "field 'llItemArticle'");
    target.llItemArticle = finder.castView(view, R.id.include_item_article, "field 'llItemArticle'");
    view = finder.findRequiredView(source, R.id.tv_article_title, "field 'tvArticleTitle'");
    target.tvArticleTitle = finder.castView(view, R.id.tv_article_title, "field 'tvArticleTitle'");
    view = finder.findRequiredView(source, R.id.tv_article_summary, "field 'tvArticleSummary'");
    target.tvArticleSummary = finder.castView(view, R.id.tv_article_summary, "field 'tvArticleSummary'");
    view = finder.findRequiredView(source, R.id.tv_article_author, "field 'tvArticleAuthor'");
    target.tvArticleAuthor = finder.castView(view, R.id.tv_article_author, "field 'tvArticleAuthor'");
    view = finder.findRequiredView(source, R.id.civ_article_avatar, "field 'civArticleAvatar'");
    target.civArticleAvatar = finder.castView(view, R.id.civ_article_avatar, "field 'civArticleAvatar'");
    view = finder.findRequiredView(source, R.id.tv_article_time, "field 'tvArticleTime'");
    target.tvArticleTime = finder.castView(view, R.id.tv_article_time, "field 'tvArticleTime'");
    view = finder.findRequiredView(source, R.id.iv_nice, "field 'ivNice'");
    target.ivNice = finder.castView(view, R.id.iv_nice, "field 'ivNice'");
  }

  /**
   * Clears the fields in the same order bind set them. Any use of these views on the target after
   * this call throws a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.wvArticle = null;
    target.llLike = null;
    target.llComment = null;
    target.tvLikeCount = null;
    target.tvCommentCount = null;
    target.llItemArticle = null;
    target.tvArticleTitle = null;
    target.tvArticleSummary = null;
    target.tvArticleAuthor = null;
    target.civArticleAvatar = null;
    target.tvArticleTime = null;
    target.ivNice = null;
  }
}
