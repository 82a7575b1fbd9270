/*
 * Binds the image screen's MatrixImageView field by id, failing when it is missing, and unbind
 * clears it.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.widget.MatrixImageView;

public class ViewImageActivity$$ViewBinder<T extends ViewImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.miv_view_image, "field 'mivViewImage'");
    // The cast fails if the view with this id is not a MatrixImageView.
    target.mivViewImage = finder.castView(view, R.id.miv_view_image, "field 'mivViewImage'");
  }

  @Override public void unbind(T target) {
    target.mivViewImage = null;
  }
}
