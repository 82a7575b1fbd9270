package snk.ruogu.wenxue.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a list row: the list measures its rows with no height limit, which leaves a plain
 * GridView one row tall. This one measures itself as tall as all of its rows.
 */
public class FullHeightGridView extends GridView {

    public FullHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
