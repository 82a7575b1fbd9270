/*
 * Drives the main screen, the arc menu and the feedback screen through launched activities and
 * checks what the user sees. Tab switching is checked in two ways: clicking a radio button changes
 * which fragment is visible, and synthetic horizontal flings sent to the activity move the checked
 * tab one step, wrapping at both ends. The arc menu test reads each item's close animation after
 * it has run. The title-bar test checks that the back icon finishes the activity.
 */
package snk.ruogu.wenxue.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RadioGroup;

import org.junit.Test;

import snk.ruogu.wenxue.AppTestCase;
import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.activity.ArcMenuActivity;
import snk.ruogu.wenxue.app.activity.FeedBackActivity;
import snk.ruogu.wenxue.app.activity.MainActivity;
import snk.ruogu.wenxue.app.fragment.CommunityFragment;
import snk.ruogu.wenxue.app.fragment.UserFragment;
import snk.ruogu.wenxue.app.fragment.WenxueFragment;

public class MainTabsTest extends AppTestCase {

    /**
     * Returns the class of the first fragment in the manager that reports itself visible, or null
     * when none does; the tab assertions compare against this.
     */
    private static Class<?> shownFragment(MainActivity main) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getClass();
            }
        }
        return null;
    }

    private static void fling(MainActivity main, float fromX, float toX, float y) {
        fling(main, fromX, toX, y, y);
    }

    /**
     * Sends three events straight into dispatchTouchEvent: down, one move at the midpoint, then
     * up, 20 ms apart and sharing one down time. E.g. fling(main, 400, 100, 300) passes through x
     * 400, 250 and 100 at y 300, a leftward swipe.
     */
    private static void fling(MainActivity main, float fromX, float toX, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2,
                (fromY + toY) / 2, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void tabsSwitchByTabAndByFling() {
        MainActivity main = launch(MainActivity.class, intentFor(MainActivity.class));
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab);
        // A fresh launch opens on the wenxue tab.
        assertEquals(WenxueFragment.class, shownFragment(main));

        main.findViewById(R.id.rb_community).performClick();
        assertEquals(CommunityFragment.class, shownFragment(main));

        fling(main, 400, 100, 300);      // to the left: the next tab
        assertEquals(R.id.rb_follower, tabs.getCheckedRadioButtonId());
        fling(main, 100, 400, 300);      // to the right: back again
        assertEquals(R.id.rb_community, tabs.getCheckedRadioButtonId());
        // The tab order implied here is wenxue, community, follower, user: the first right fling
        // from community reaches wenxue, and the second wraps around to user.
        fling(main, 100, 400, 300);
        fling(main, 100, 400, 300);      // before the first tab comes the last
        assertEquals(R.id.rb_user, tabs.getCheckedRadioButtonId());
        assertEquals(UserFragment.class, shownFragment(main));

        // A left fling from the last tab wraps forward to wenxue. The next fling moves 200 px
        // sideways but 500 px down, so it must not count as a tab swipe.
        fling(main, 400, 100, 100);
        fling(main, 400, 200, 100, 600); // mostly vertical: no switch
        assertEquals(R.id.rb_wenxue, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void arcMenuItemsStayHiddenAfterClosing() {
        ArcMenuActivity menu = launch(ArcMenuActivity.class, intentFor(ArcMenuActivity.class));
        ViewGroup arc = (ViewGroup) menu.findViewById(R.id.arc_menu);
        arc.performClick();
        idleFor(1000);      // the close has played out
        // Child 0 is skipped. Every child from index 1 on must carry a close animation whose
        // transformation at the current time has alpha 0, so the items end faded out rather than
        // shown again.
        for (int i = 1; i < arc.getChildCount(); i++) {
            Animation close = arc.getChildAt(i).getAnimation();
            assertNotNull(close);
            Transformation end = new Transformation();
            close.getTransformation(SystemClock.uptimeMillis(), end);
            assertEquals(0f, end.getAlpha(), 0f);
        }
    }

    @Test
    public void titleBarBackClosesTheScreen() {
        FeedBackActivity screen = launch(FeedBackActivity.class, intentFor(FeedBackActivity.class));
        // The screen must not already be finishing, so the later true result comes from the back
        // icon alone.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.titlebar_iv_left).performClick();
        assertTrue(screen.isFinishing());
    }
}
