/*
 * Looks up the five title bar views once, from the activity's current content. The activity must
 * already have set a layout containing R.id.titlebar; otherwise titleView is null and the
 * constructor throws. The setters only make views visible. Only the left side hides anything:
 * showing its text or image hides the other.
 */
package snk.ruogu.wenxue.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import snk.ruogu.wenxue.R;

/**
 * Fills the activity's title bar (layout include_titlebar). The left side shows either its text or
 * its image, whichever was set last; every setter returns this for chaining.
 */
public class TitleBuilder {

    private View titleView;
    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    public TitleBuilder(Activity context) {
        // Searched in the activity's content view, so this must come after setContentView.
        titleView = context.findViewById(R.id.titlebar);
        ivLeft = (ImageView) titleView.findViewById(R.id.titlebar_iv_left);
        tvLeft = (TextView) titleView.findViewById(R.id.titlebar_tv_left);
        tvTitle = (TextView) titleView.findViewById(R.id.titlebar_tv);
        tvRight = (TextView) titleView.findViewById(R.id.titlebar_tv_right);
    }

    public TitleBuilder setTitleText(String text) {
        tvTitle.setText(text);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBuilder setLeftImage(int resId) {
        ivLeft.setImageResource(resId);
        ivLeft.setVisibility(View.VISIBLE);
        // Hiding the text makes whichever left setter ran last win.
        tvLeft.setVisibility(View.GONE);
        return this;
    }

    public TitleBuilder setLeftText(String text) {
        tvLeft.setText(text);
        tvLeft.setVisibility(View.VISIBLE);
        ivLeft.setVisibility(View.GONE);
        return this;
    }

    public TitleBuilder setRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBuilder setLeftOnClickListener(View.OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
        // Both left views get the listener, so a click works whichever of the two is visible.
        tvLeft.setOnClickListener(listener);
        return this;
    }

    public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
        return this;
    }

    public View build() {
        // Returns the existing title bar view; nothing new is created.
        return titleView;
    }
}
