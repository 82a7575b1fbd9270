/*
 * Binds the feedback input: bind finds the required et_feedback view in the source and casts it
 * into etFeedback, and unbind sets that field back to null.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

@SuppressWarnings("unchecked")
public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_feedback, "field 'etFeedback'");
    target.etFeedback = finder.castView(view, R.id.et_feedback, "field 'etFeedback'");
  }

  @Override public void unbind(T target) {
    target.etFeedback = null;
  }
}
