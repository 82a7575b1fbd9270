/*
 * Gives every screen a short toast, a toast shown only when CommonConfig.IS_DEBUG is set, and
 * logging under the concrete class's name. Each touch goes to the gesture detector before normal
 * dispatch. All the boolean callbacks here return false, so touches reach the views as usual
 * unless a subclass overrides one to return true.
 */
package snk.ruogu.wenxue.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import snk.ruogu.wenxue.config.CommonConfig;
import snk.ruogu.wenxue.utils.L;

/**
 * Base of every screen: onCreate calls initView then initData. Touches are fed to a gesture
 * detector whose listener is the activity; a fling that onFling reports as handled is consumed.
 */
public abstract class BaseActivity extends Activity implements GestureDetector.OnGestureListener {

    /**
     * The runtime subclass's simple name, so a subclass named MainActivity logs under
     * "MainActivity".
     */
    protected final String TAG = getClass().getSimpleName();

    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is both the context and the listener, so subclasses receive gestures by
        // overriding the callbacks below.
        gestureDetector = new GestureDetector(this, this);
        // initView runs before initData, so initData may rely on views that initView has found.
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    public void showTip(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastDebug(String msg) {
        if (CommonConfig.IS_DEBUG)
            showTip(msg);
    }

    public void showLog(String msg) {
        L.d(TAG, msg);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check short-circuits: when the detector reports the event handled,
        // super.dispatchTouchEvent is skipped and the window's views never see that event.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
