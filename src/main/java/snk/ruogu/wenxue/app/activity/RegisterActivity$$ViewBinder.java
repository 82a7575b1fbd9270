/*
 * Binds the five view fields of RegisterActivity to the views with matching ids in the given
 * source, and clears them again on unbind. bind asks the finder for each required id, then casts
 * the found view to the field's type; the quoted field name is passed along so that a missing or
 * wrongly typed view is reported against that field.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class RegisterActivity$$ViewBinder<T extends snk.ruogu.wenxue.app.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibv_email, "field 'ibvEmail'");
    target.ibvEmail = finder.castView(view, R.id.ibv_email, "field 'ibvEmail'");
    view = finder.findRequiredView(source, R.id.ibv_name, "field 'ibvName'");
    target.ibvName = finder.castView(view, R.id.ibv_name, "field 'ibvName'");
    view = finder.findRequiredView(source, R.id.ibv_password, "field 'ibvPassword'");
    target.ibvPassword = finder.castView(view, R.id.ibv_password, "field 'ibvPassword'");
    view = finder.findRequiredView(source, R.id.ibv_confirm_password, "field 'ibvConfirmPassword'");
    target.ibvConfirmPassword = finder.castView(view, R.id.ibv_confirm_password, "field 'ibvConfirmPassword'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
  }

  /**
   * Nulls every bound field so the activity no longer holds on to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.ibvEmail = null;
    target.ibvName = null;
    target.ibvPassword = null;
    target.ibvConfirmPassword = null;
    target.btnRegister = null;
  }
}
