/*
 * Binds the seven views of an article row into its holder's fields, and clears them on unbind.
 * Each field is found with findRequiredView, which fails and names the quoted field if the id is
 * missing from the row layout. castView then converts the view to the field's declared type, so
 * the row layout must contain every id below.
 */
package snk.ruogu.wenxue.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class ArticleListAdapter$ViewHolder$$ViewBinder<T extends snk.ruogu.wenxue.app.adapter.ArticleListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_article_nice_tip, "field 'niceTip'");
    target.niceTip = finder.castView(view, R.id.tv_article_nice_tip, "field 'niceTip'");
    view = finder.findRequiredView(source, R.id.tv_article_recommend_tip, "field 'recommendTip'");
    target.recommendTip = finder.castView(view, R.id.tv_article_recommend_tip, "field 'recommendTip'");
    view = finder.findRequiredView(source, R.id.tv_article_title, "field 'articleTitle'");
    target.articleTitle = finder.castView(view, R.id.tv_article_title, "field 'articleTitle'");
    view = finder.findRequiredView(source, R.id.tv_article_summary, "field 'articleSummary'");
    target.articleSummary = finder.castView(view, R.id.tv_article_summary, "field 'articleSummary'");
    view = finder.findRequiredView(source, R.id.civ_article_avatar, "field 'articleAvatar'");
    target.articleAvatar = finder.castView(view, R.id.civ_article_avatar, "field 'articleAvatar'");
    view = finder.findRequiredView(source, R.id.tv_article_author, "field 'articleAuthor'");
    target.articleAuthor = finder.castView(view, R.id.tv_article_author, "field 'articleAuthor'");
    view = finder.findRequiredView(source, R.id.tv_article_time, "field 'articleTime'");
    target.articleTime = finder.castView(view, R.id.tv_article_time, "field 'articleTime'");
  }

  /**
   * Clears every field bound above so the holder keeps no reference to the row's views once
   * unbound.
   */
  @Override public void unbind(T target) {
    target.niceTip = null;
    target.recommendTip = null;
    target.articleTitle = null;
    target.articleSummary = null;
    target.articleAvatar = null;
    target.articleAuthor = null;
    target.articleTime = null;
  }
}
