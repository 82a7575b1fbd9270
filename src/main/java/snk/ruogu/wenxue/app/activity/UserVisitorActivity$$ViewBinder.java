/*
 * Attaches the visitor list and the empty-state stub to the visitor screen's fields by id, failing
 * when either is missing. unbind clears both fields again.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class UserVisitorActivity$$ViewBinder<T extends UserVisitorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The list uses the following-user layout's id while the field is named for visitors.
    view = finder.findRequiredView(source, R.id.plv_following_user, "field 'plvUserVisitors'");
    target.plvUserVisitors = finder.castView(view, R.id.plv_following_user, "field 'plvUserVisitors'");
    view = finder.findRequiredView(source, R.id.vs_empty, "field 'vsEmpty'");
    target.vsEmpty = finder.castView(view, R.id.vs_empty, "field 'vsEmpty'");
  }

  @Override public void unbind(T target) {
    target.plvUserVisitors = null;
    target.vsEmpty = null;
  }
}
