/*
 * Wraps a titled text field with a clear icon, set up from XML attributes for title, hint and
 * input type. The two-argument constructor inflates the layout, applies the attributes and wires
 * three listeners. Focus colours the title, text changes show or hide the title and icon, and the
 * icon empties the field. getInput and setEtInputType rely on views that only that constructor
 * looks up.
 */
package snk.ruogu.wenxue.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import snk.ruogu.wenxue.R;

public class InputBoxView extends RelativeLayout {

    private EditText etEmail;
    private TextView tvEmail;
    private ImageView ivDelete;

    private String title;
    private String hint;

    /**
     * Attribute values that getInputType recognises, and they must match the strings written in
     * XML.
     */
    public final static String textPassword = "textPassword";
    public final static String textEmailAddress = "textEmailAddress";

    public InputBoxView(Context context) {
        super(context);
    }

    public InputBoxView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_input_box, this, true);
        tvEmail = (TextView) view.findViewById(R.id.tv_email);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        ivDelete = (ImageView) view.findViewById(R.id.iv_del_email);

        // 获取自定义属性（标题、提示、输入类型）
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.InputBoxView);
        title = mTypedArray.getString(R.styleable.InputBoxView_title);
        hint = mTypedArray.getString(R.styleable.InputBoxView_hint);
        String inputType = mTypedArray.getString(R.styleable.InputBoxView_inputType);
        mTypedArray.recycle();

        // A missing hint attribute falls back to the title, so a box given only a title still
        // shows placeholder text.
        if (hint == null) {
            hint = title;
        }
        tvEmail.setText(title);
        etEmail.setHint(hint);
        // Without the attribute the layout's own input type stays. The check also keeps null out
        // of the string switch, which would throw.
        if (inputType != null) {
            etEmail.setInputType(getInputType(inputType));
        }

        // 设置监听器
        // 获取焦点时标题变为橙色
        etEmail.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvEmail.setTextColor(ContextCompat.getColor(context, R.color.orange));
                } else {
                    tvEmail.setTextColor(Color.GRAY);
                }
            }
        });
        // 隐藏以及显示
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the space of the title and icon, so the field
                // does not shift as text comes and goes. An empty field hides both.
                if (TextUtils.isEmpty(s)) {
                    tvEmail.setVisibility(INVISIBLE);
                    ivDelete.setVisibility(INVISIBLE);
                } else {
                    tvEmail.setVisibility(VISIBLE);
                    ivDelete.setVisibility(VISIBLE);
                }
            }
        });
        // 点击事件  删除文字
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which then hides the title and this
                // icon.
                etEmail.setText("");
            }
        });
    }

    /**
     * 设置EditText的输入类型
     *
     * @param inputType InputType中的值
     */
    public void setEtInputType(int inputType) {
        etEmail.setInputType(inputType);
    }

    /**
     * 获取输入框的值
     */
    public String getInput() {
        // Returns the text as typed, without trimming, and an empty box gives an empty string.
        return etEmail.getText().toString();
    }


    // 获取输入类型
    private int getInputType(String inputType) {
        // Unknown names fall back to plain text.
        int type = InputType.TYPE_CLASS_TEXT;
        // Example: "textPassword" gives TYPE_CLASS_TEXT with the password variation, which masks
        // the characters.
        switch (inputType) {
            case textEmailAddress: {
                type = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
                break;
            }
            case textPassword: {
                type = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                break;
            }
        }
        return type;
    }

}
