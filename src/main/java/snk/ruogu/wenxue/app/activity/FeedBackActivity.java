/*
 * Collects a feedback text and sends it through the user API. The title bar's send button checks
 * the text: non-empty text is sent and a modal waiting dialog is shown, while empty text only
 * shows a non-modal message. The send callback closes the dialog and shows a tip, and it finishes
 * the activity only on success.
 */
package snk.ruogu.wenxue.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.app.dialog.MessageDialog;
import snk.ruogu.wenxue.data.model.Feedback;
import snk.ruogu.wenxue.utils.TitleBuilder;

public class FeedBackActivity extends BaseActivity {
    @Bind(R.id.et_feedback)
    EditText etFeedback;

    /**
     * A new dialog is created on every send press; the send callback dismisses whichever one this
     * field holds when it runs.
     */
    private MessageDialog messageDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        //初始化标题
        new TitleBuilder(this)
                .setTitleText("问题反馈")
                .setLeftImage(R.drawable.navigation_back)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("发送")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送反馈信息
                        String feedback = etFeedback.getText().toString();
                        if (!TextUtils.isEmpty(feedback)) {
                            sendFeedback(feedback);
                            messageDialog = new MessageDialog(FeedBackActivity.this);
                            messageDialog.setType(MessageDialog.TYPE_WAITING).setMessage("发送中...").setModal(true).show();
                        } else {
                            messageDialog = new MessageDialog(FeedBackActivity.this);
                            messageDialog.setType(MessageDialog.TYPE_MESSAGE).setMessage("内容不能为空").setModal(false).show();
                        }
                    }
                });
    }

    /**
     * Nothing to load; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }

    private void sendFeedback(String feedback) {
        RuoguAPI.getInstance().userAPI.sendUserFeedback(feedback, new UserParams.FeedbackEntityResponse() {
            @Override
            public void onSuccess(Feedback data) {

            }

            @Override
            public void onFinish(boolean success) {
                // On failure the activity stays open with the text still in the input, so send can
                // be pressed again.
                messageDialog.dismiss();
                if (success){
                    showTip("已收到你的反馈!");
                    finish();
                }else {
                    showTip("发送失败!");
                }
            }
        });
    }


}
