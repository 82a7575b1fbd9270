/*
 * Binds the choose-item dialog's title text, item list and wait spinner from its layout into the
 * dialog's fields, and clears them again on unbind.
 */
package snk.ruogu.wenxue.app.dialog;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class ChooseItemDialog$$ViewBinder<T extends ChooseItemDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is required: if the layout lacks one, the lookup fails and names the field in its
    // message.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lv_items, "field 'lvItems'");
    target.lvItems = finder.castView(view, R.id.lv_items, "field 'lvItems'");
    view = finder.findRequiredView(source, R.id.pb_wait, "field 'pbWait'");
    target.pbWait = finder.castView(view, R.id.pb_wait, "field 'pbWait'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.lvItems = null;
    target.pbWait = null;
  }
}
