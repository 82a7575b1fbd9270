/*
 * Shows a sign-up form of four input boxes and a button, checks the input locally, then sends it
 * to the user API's register call. On success the account is saved and MainActivity is brought to
 * the front. isCancel is set in onDestroy, and the async callbacks check it before they navigate
 * or show a dialog. Closing the screen always posts a LoginEvent for the user fragment.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.app.event.LoginEvent;
import snk.ruogu.wenxue.app.widget.InputBoxView;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.utils.AccountUtils;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class RegisterActivity extends BaseActivity {
    @Bind(R.id.ibv_email)              InputBoxView ibvEmail;
    @Bind(R.id.ibv_name)               InputBoxView ibvName;
    @Bind(R.id.ibv_password)           InputBoxView ibvPassword;
    @Bind(R.id.ibv_confirm_password)   InputBoxView ibvConfirmPassword;
    @Bind(R.id.btn_register)           Button       btnRegister;

    private boolean isCancel;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        // Must follow setContentView, because the ids are looked up in the inflated layout;
        // btnRegister stays null until this runs, so the listener below could not be set earlier.
        ButterKnife.bind(this);

        new TitleBuilder(this)
                .setLeftImage(R.drawable.navigation_back)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTitleText("注册");

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userRegister();
            }
        });
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so a register callback that arrives later skips navigation and
        // dialogs; the LoginEvent below is posted whether or not registration succeeded.
        isCancel = true;
        EventBus.getDefault().post(new LoginEvent(LoginEvent.USER_FRAGMENT));
    }

    /**
     * Only the first failing check shows its message: any empty field, then mismatched passwords,
     * then a password shorter than 6 characters. For example, "abc12" typed twice passes the match
     * check but fails on its length of 5.
     */
    private void userRegister() {
        final String email = ibvEmail.getInput();
        final String name = ibvName.getInput();
        final String password = ibvPassword.getInput();
        String confirmPsw = ibvConfirmPassword.getInput();
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setType(MessageDialog.TYPE_MESSAGE).setModal(false);
        //信息校验
        if (TextUtils.isEmpty(email) ||
                TextUtils.isEmpty(name) ||
                TextUtils.isEmpty(password) ||
                TextUtils.isEmpty(confirmPsw)) {
            dialog.setMessage("信息不完整！").show();
        }
        else if (!password.equals(confirmPsw)) {
            dialog.setMessage("密码不一致!").show();
        }
        else if (password.length() < 6) {
            dialog.setMessage("密码过短!").show();
        }
        else{
            // The confirmation is sent too, under password_confirmation, even though the local
            // check has already made it equal to the password.
            Map<String,String> params = new HashMap<>();
            params.put("email",email);
            params.put("name", name);
            params.put("password",password);
            params.put("password_confirmation",confirmPsw);
            RuoguAPI.getInstance().userAPI.userRegister(params, new UserParams.UserRegisterResponse() {
                @Override
                public void onSuccess(User data) {
                    // Saved before the isCancel check, so the account is stored even if the screen
                    // was closed while the request was in flight.
                    AccountUtils.saveAccount(email,password);//保存账号
                    if (!isCancel) {// 如果已经取消了则直接返回
                        Intent intent = new Intent(RegisterActivity.this,MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFinish(boolean success,String message) {
                    if (!isCancel) {// 如果已经取消了则直接返回
                        if (!success) {//如果注册失败
                            dialog.setMessage("注册失败！").show();
                        }
                    }
                }
            });
        }
    }
}
