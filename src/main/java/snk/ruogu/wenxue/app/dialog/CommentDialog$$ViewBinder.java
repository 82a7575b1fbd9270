/*
 * Binds the comment dialog's text field and its publish and cancel labels into the dialog's
 * fields, and sets those fields back to null on unbind.
 */
package snk.ruogu.wenxue.app.dialog;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class CommentDialog$$ViewBinder<T extends CommentDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All three ids are required; a missing one makes the lookup fail with the field named in the
    // message.
    view = finder.findRequiredView(source, R.id.et_comment, "field 'etComment'");
    target.etComment = finder.castView(view, R.id.et_comment, "field 'etComment'");
    view = finder.findRequiredView(source, R.id.tv_publish, "field 'tvPublish'");
    target.tvPublish = finder.castView(view, R.id.tv_publish, "field 'tvPublish'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
  }

  @Override public void unbind(T target) {
    target.etComment = null;
    target.tvPublish = null;
    target.tvCancel = null;
  }
}
