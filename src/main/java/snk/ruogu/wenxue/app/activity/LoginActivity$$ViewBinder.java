package snk.ruogu.wenxue.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.widget.InputBoxView;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ibv_email, "field 'ibvEmail'");
    target.ibvEmail = (InputBoxView) finder.castView(view, R.id.ibv_email, "field 'ibvEmail'");
    view = (View) finder.findRequiredView(source, R.id.ibv_password, "field 'ibvPassword'");
    target.ibvPassword = (InputBoxView) finder.castView(view, R.id.ibv_password, "field 'ibvPassword'");
    view = (View) finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = (Button) finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = (View) finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
    target.tvRegister = (TextView) finder.castView(view, R.id.tv_register, "field 'tvRegister'");
    view = (View) finder.findRequiredView(source, R.id.ib_weibo_login, "field 'ibWeiboLogin'");
    target.ibWeiboLogin = (ImageButton) finder.castView(view, R.id.ib_weibo_login, "field 'ibWeiboLogin'");
    view = (View) finder.findRequiredView(source, R.id.ib_qq_login, "field 'ibQQLogin'");
    target.ibQQLogin = (ImageButton) finder.castView(view, R.id.ib_qq_login, "field 'ibQQLogin'");
    view = (View) finder.findRequiredView(source, R.id.ib_weixin_login, "field 'ibWeixinLogin'");
    target.ibWeixinLogin = (ImageButton) finder.castView(view, R.id.ib_weixin_login, "field 'ibWeixinLogin'");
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
