/*
 * ButterKnife binder that finds ArcMenuActivity's arc menu view by id, failing if it is missing,
 * and casts it into arcMenu. unbind clears the field.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class ArcMenuActivity$$ViewBinder<T extends snk.ruogu.wenxue.app.activity.ArcMenuActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.arc_menu, "field 'arcMenu'");
    target.arcMenu = finder.castView(view, R.id.arc_menu, "field 'arcMenu'");
  }

  @Override public void unbind(T target) {
    target.arcMenu = null;
  }
}
