package snk.ruogu.wenxue.app.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.widget.InputBoxView;

public class RegisterActivity$$ViewBinder<T extends snk.ruogu.wenxue.app.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ibv_email, "field 'ibvEmail'");
    target.ibvEmail = (InputBoxView) finder.castView(view, R.id.ibv_email, "field 'ibvEmail'");
    view = (View) finder.findRequiredView(source, R.id.ibv_name, "field 'ibvName'");
    target.ibvName = (InputBoxView) finder.castView(view, R.id.ibv_name, "field 'ibvName'");
    view = (View) finder.findRequiredView(source, R.id.ibv_password, "field 'ibvPassword'");
    target.ibvPassword = (InputBoxView) finder.castView(view, R.id.ibv_password, "field 'ibvPassword'");
    view = (View) finder.findRequiredView(source, R.id.ibv_confirm_password, "field 'ibvConfirmPassword'");
    target.ibvConfirmPassword = (InputBoxView) finder.castView(view, R.id.ibv_confirm_password, "field 'ibvConfirmPassword'");
    view = (View) finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = (Button) finder.castView(view, R.id.btn_register, "field 'btnRegister'");
  }

  @Override public void unbind(T target) {
    target.ibvEmail = null;
    target.ibvName = null;
    target.ibvPassword = null;
    target.ibvConfirmPassword = null;
    target.btnRegister = null;
  }
}
