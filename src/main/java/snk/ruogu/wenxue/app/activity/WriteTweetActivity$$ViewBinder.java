/*
 * Copies five views of the tweet-writing layout into the activity's fields when bound, and clears
 * them when unbound. Each field is filled in two steps. findRequiredView looks up the id in the
 * source and fails, naming the quoted field, if the id is missing. castView then converts the view
 * to the field's declared type.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class WriteTweetActivity$$ViewBinder<T extends snk.ruogu.wenxue.app.activity.WriteTweetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_tweet_text, "field 'etTweetText'");
    target.etTweetText = finder.castView(view, R.id.et_tweet_text, "field 'etTweetText'");
    view = finder.findRequiredView(source, R.id.iv_image, "field 'addSingleImage'");
    target.addSingleImage = finder.castView(view, R.id.iv_image, "field 'addSingleImage'");
    view = finder.findRequiredView(source, R.id.iv_delete_img, "field 'ivDeleteImg'");
    target.ivDeleteImg = finder.castView(view, R.id.iv_delete_img, "field 'ivDeleteImg'");
    view = finder.findRequiredView(source, R.id.tv_choose_node, "field 'tvChooseNode'");
    target.tvChooseNode = finder.castView(view, R.id.tv_choose_node, "field 'tvChooseNode'");
    view = finder.findRequiredView(source, R.id.tv_select_node, "field 'tvSelectNode'");
    target.tvSelectNode = finder.castView(view, R.id.tv_select_node, "field 'tvSelectNode'");
  }

  /**
   * Nulls the same five fields so the activity holds no views after teardown.
   */
  @Override public void unbind(T target) {
    target.etTweetText = null;
    target.addSingleImage = null;
    target.ivDeleteImg = null;
    target.tvChooseNode = null;
    target.tvSelectNode = null;
  }
}
