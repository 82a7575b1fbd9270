/*
 * Finds the three views MainActivity needs by resource id, casts each into the matching field, and
 * reports a missing view as an error naming that field; unbind clears the same fields.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import snk.ruogu.wenxue.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_tab, "field 'rgTab'");
    target.rgTab = finder.castView(view, R.id.rg_tab, "field 'rgTab'");
    view = finder.findRequiredView(source, R.id.iv_tab_menu, "field 'ivMenu'");
    target.ivMenu = finder.castView(view, R.id.iv_tab_menu, "field 'ivMenu'");
    view = finder.findRequiredView(source, R.id.arc_menu, "field 'arcMenu'");
    target.arcMenu = finder.castView(view, R.id.arc_menu, "field 'arcMenu'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds references to its views.
   */
  @Override public void unbind(T target) {
    target.rgTab = null;
    target.ivMenu = null;
    target.arcMenu = null;
  }
}
