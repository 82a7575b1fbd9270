/*
 * Connects LoginActivity's seven bound fields to its layout. bind looks up each view by id, casts
 * it to the field's type and fails with the quoted field name if a view is missing or of the wrong
 * type; unbind clears every reference.
 */
package snk.ruogu.wenxue.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibv_email, "field 'ibvEmail'");
    target.ibvEmail = finder.castView(view, R.id.ibv_email, "field 'ibvEmail'");
    view = finder.findRequiredView(source, R.id.ibv_password, "field 'ibvPassword'");
    target.ibvPassword = finder.castView(view, R.id.ibv_password, "field 'ibvPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
    view = finder.findRequiredView(source, R.id.ib_weibo_login, "field 'ibWeiboLogin'");
    target.ibWeiboLogin = finder.castView(view, R.id.ib_weibo_login, "field 'ibWeiboLogin'");
    view = finder.findRequiredView(source, R.id.ib_qq_login, "field 'ibQQLogin'");
    target.ibQQLogin = finder.castView(view, R.id.ib_qq_login, "field 'ibQQLogin'");
    view = finder.findRequiredView(source, R.id.ib_weixin_login, "field 'ibWeixinLogin'");
    target.ibWeixinLogin = finder.castView(view, R.id.ib_weixin_login, "field 'ibWeixinLogin'");
  }

  @Override
  public void unbind(T target) {
    target.ibvEmail = null;
    target.ibvPassword = null;
    target.btnLogin = null;
    target.tvRegister = null;
    target.ibWeiboLogin = null;
    target.ibQQLogin = null;
    target.ibWeixinLogin = null;
  }
}
