/*
 * Connects the comment screen's five views to its fields: bind finds each required id in the
 * source, failing when one is missing, and casts it to the field's declared type, covering the
 * pull-to-refresh list, the empty-state stub, the write icon, the comment input and the publish
 * label. unbind sets all five fields back to null, so the activity no longer refers to those views
 * once it is unbound.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

@SuppressWarnings("unchecked")
public class CommentActivity$$ViewBinder<T extends CommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.plv_article_comment, "field 'plvComment'");
    target.plvComment = finder.castView(view, R.id.plv_article_comment, "field 'plvComment'");
    view = finder.findRequiredView(source, R.id.vs_empty, "field 'vsEmpty'");
    target.vsEmpty = finder.castView(view, R.id.vs_empty, "field 'vsEmpty'");
    view = finder.findRequiredView(source, R.id.iv_write_comment, "field 'ivWriteComment'");
    target.ivWriteComment = finder.castView(view, R.id.iv_write_comment, "field 'ivWriteComment'");
    view = finder.findRequiredView(source, R.id.et_comment, "field 'etComment'");
    target.etComment = finder.castView(view, R.id.et_comment, "field 'etComment'");
    view = finder.findRequiredView(source, R.id.tv_publish_comment, "field 'tvPublishComment'");
    target.tvPublishComment = finder.castView(view, R.id.tv_publish_comment, "field 'tvPublishComment'");
  }

  @Override public void unbind(T target) {
    target.plvComment = null;
    target.vsEmpty = null;
    target.ivWriteComment = null;
    target.etComment = null;
    target.tvPublishComment = null;
  }
}
