/*
 * Draws one filled rectangle, one TAB_COUNT-th of the width wide, at a fractional tab position.
 * setCurrentItem animates the position over 200 ms from wherever it is now, and
 * setCurrentItemWithoutAnim jumps to the item. Mid-animation frames draw the bar between tabs.
 */
package snk.ruogu.wenxue.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import snk.ruogu.wenxue.R;

/**
 * An underline under the current one of TAB_COUNT equal tabs, sliding when the item changes.
 */
public class UnderlineIndicatorView extends View {

    private static final int TAB_COUNT = 3;

    private final Paint paint = new Paint();
    /**
     * Position in tab units; it holds fractional values while sliding.
     */
    private float position;
    private ValueAnimator animator;

    public UnderlineIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.RGThemeMainDeepColor));
    }

    public void setCurrentItem(int item) {
        // Cancelling stops the old slide where it is, and the new one starts from that value.
        // Example: a slide from 0 to 2 interrupted at 0.8 by item 1 continues from 0.8 to 1.
        if (animator != null)
            animator.cancel();
        animator = ValueAnimator.ofFloat(position, item);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setCurrentItemWithoutAnim(int item) {
        if (animator != null)
            animator.cancel();
        position = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / (float) TAB_COUNT;
        // Example: a width of 900 gives 300 per tab, and position 1.5 draws from 450 to 750.
        canvas.drawRect(position * width, 0, (position + 1) * width, getHeight(), paint);
    }
}
