/*
 * ButterKnife binder that finds AboutMeActivity's empty-state stub and event list by id and casts
 * them into its fields. findRequiredView fails if either view is missing. unbind nulls both fields
 * so the activity drops its view references.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class AboutMeActivity$$ViewBinder<T extends snk.ruogu.wenxue.app.activity.AboutMeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vs_empty, "field 'vsEmpty'");
    target.vsEmpty = finder.castView(view, R.id.vs_empty, "field 'vsEmpty'");
    view = finder.findRequiredView(source, R.id.plv_following_user, "field 'plvEvent'");
    target.plvEvent = finder.castView(view, R.id.plv_following_user, "field 'plvEvent'");
  }

  @Override public void unbind(T target) {
    target.vsEmpty = null;
    target.plvEvent = null;
  }
}
