/*
 * Lays out a button at the bottom centre and spreads the other children over a half circle above
 * it, then animates them in and out. onMeasure lets each child take its own size. onLayout places
 * child 0 as the button and each later child at an even angle on the arc. toggleMenu uses the same
 * angle formula to slide items between the arc and an offset. Child 0 must be the button, so it
 * has to be added before any addMenuItem call.
 */
package snk.ruogu.wenxue.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import snk.ruogu.wenxue.R;

/**
 * 弧形菜单
 */

public class ArcMenuView extends RelativeLayout {

    private final String TAG = ArcMenuView.class.getSimpleName();

    private Status currentStatus = Status.CLOSE;
    private Context context;

    /**
     * Arc radius in pixels. The constructors that take attributes read the 130 as dp and convert
     * it to pixels for the screen density.
     */
    private int radius = 130;

    /**
     * Set from child 0 in every layout pass, and null until the first pass.
     */
    private View arcButton;

    public static final int DURATION = 200;

    public enum Status {    // 打开关闭两种状态
        OPEN, CLOSE
    }

    public ArcMenuView(Context context) {
        super(context);
        this.context = context;
    }

    public ArcMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
    }

    public ArcMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());

    }

    /**
     * 根据半径调整item的布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every pass, not only when the size changed, so an item added later is placed too.
        // 重新布局子View
        layoutButton();

        // Item k (child k, counted from 1) gets the angle π·(k−1)/(count−2), so the items split
        // the half circle evenly from 0 to π. With three items (count 4) the angles are 0, π/2 and
        // π.
        int count = getChildCount();
        for (int i = 1; i < count; i++) { // 排除第一个button
            View child = getChildAt(i);
            // With one item, count−2 is 0. The double division gives infinity, times 0 gives NaN,
            // and the int cast of NaN is 0, so that item sits straight above the button.
            int cl = (int) (radius * Math.cos(Math.PI / (count - 2) * (i - 1)));
            int ct = (int) (radius * Math.sin(Math.PI / (count - 2) * (i - 1)));
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // 以底部中央为圆心排布
            cl = (getMeasuredWidth() - cWidth) / 2 - cl;
            // cl is subtracted from the centred left, so angle 0 puts the item radius pixels left
            // of centre and π puts it the same distance right. ct lifts the item. At angles 0 and
            // π the item's bottom is half its height above the bottom edge. Example: radius 130
            // and angle π/2 give cl 0 and ct 130, so the item is centred and raised 130 px.
            ct = getMeasuredHeight() - (int)(cHeight * 1.5f)- ct;
            child.layout(cl, ct, cl + cWidth, ct + cHeight);
        }
    }

    /**
     * 独自布局button
     */
    private void layoutButton() {
        arcButton = getChildAt(0);
        if (arcButton != null) {
            int width = arcButton.getMeasuredWidth();
            int height = arcButton.getMeasuredHeight();
            // 产生一个偏移量（居中）
            int l = getMeasuredWidth() - width;
            // The button rests on the bottom edge, and only the left gap is halved to centre it
            // across. Example: width 400 and button 100 give left 150.
            int t = getMeasuredHeight() - height;
            l = l / 2;
            arcButton.layout(l, t, l + width, t + height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            // A spec of 0 is UNSPECIFIED with size 0, so each child reports the size it wants
            // whatever the parent offers. onLayout places children by these sizes.
            getChildAt(i).measure(0, 0);    // 每个子View的宽高
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 以View的中心旋转View
     */
    public void rotateView(View view, float from, float to, int duration) {
        RotateAnimation rotateAnimation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true); // 保持动画结束时的状态
        view.startAnimation(rotateAnimation);
    }

    /**
     * 依据res创建view,添加到ArcMenu中
     * 1.添加图片资源到ImageView上
     * 2.添加标题资源到TextView上
     */
    public void addMenuItem(int resImageId, String resText, OnClickListener listener) {

        // 获取每个子View的布局（用资源文件编写）
        View view = View.inflate(context, R.layout.include_tag_image, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_image);
        TextView tv = (TextView) view.findViewById(R.id.tv_tag);
        // 依据id设置图片和Text
        iv.setImageResource(resImageId);
        tv.setText(resText);
        view.setOnClickListener(listener);
        // Appended after the button, so the new item takes the next index and angle. addView
        // requests a layout, so the item gets placed.
        addView(view);
    }

    /**
     * 每个菜单项开始动画
     */
    public void toggleMenu(int duration, Status status) {
        // 为每个Item添加动画
        int count = getChildCount();
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            // ★显示出来的动画
            // 正余弦的公式求出X,Y的坐标（在半圆上均分）
            // X = r * cosα
            int cl = (int) (radius * Math.cos(Math.PI / (count - 2) * (i - 1)));    // r * cosα
            // Y = r * sinα
            int ct = (int) (radius * Math.sin(Math.PI / (count - 2) * (i - 1)));

            AnimationSet animationSet = new AnimationSet(true);
            // Opening slides each item from an offset of (cl, ct) pixels back to its place while
            // it fades in to 0.8 alpha. Closing runs the same path outward and fades to 0.
            Animation translateAnim = new TranslateAnimation(cl, 0, ct, 0);
            Animation alphaAnim = new AlphaAnimation(0, 0.8f);
            if (status == Status.CLOSE) {   // ★消失的动画,需要做的是反向动画
                translateAnim = new TranslateAnimation(0, cl, 0, ct);
                alphaAnim = new AlphaAnimation(0.8f, 0);
            }
            // Set on the set, whose fill-after is the one that holds, so a closed item stays hidden.
            animationSet.setFillAfter(true);
            // 动画集合
            animationSet.addAnimation(translateAnim);
            animationSet.addAnimation(alphaAnim);
            // time to start
            animationSet.setStartOffset(duration * i / (count - 1));    // 动画开始的时间
            animationSet.setDuration(duration);

            child.startAnimation(animationSet);
        }
    }

    /**
     * 显示点击效果动画
     */
    public void showMenuItemAnim(View view) {
        Animation scaleAnimation = scaleBigAnim(100);
        // Overrides the fill-after set inside scaleBigAnim on the same object, so the item grows
        // to 1.2 times for 100 ms and then returns to its size.
        scaleAnimation.setFillAfter(false);
        view.startAnimation(scaleAnimation);
    }

    private Animation scaleSmallAnim(int duration) {
        Animation animation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }


    private Animation scaleBigAnim(int duration) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(animation);
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * button页面动画
     */
    public void showAnim(int duration, Status status){
        // Only layoutButton sets arcButton, so a call before the first layout does nothing and
        // leaves currentStatus as it was.
        if (arcButton != null) {
            switch (status) {
                case OPEN:
                    // The fill-after in rotateView keeps the button turned 45 degrees while open.
                    // Closing turns it from 45 back to 0.
                    rotateView(arcButton, 0.0f, 45.0f, duration);
                    currentStatus = Status.OPEN;
                    break;
                case CLOSE:
                    rotateView(arcButton, 45.0f, 0.0f, duration);
                    currentStatus = Status.CLOSE;
                    break;
            }
        }
    }
}
