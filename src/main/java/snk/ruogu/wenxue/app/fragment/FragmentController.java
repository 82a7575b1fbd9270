package snk.ruogu.wenxue.app.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import snk.ruogu.wenxue.app.activity.BaseActivity;
import snk.ruogu.wenxue.app.activity.MainActivity;

/**
 * Shows one tab fragment at a time in the container. All four tab fragments are added the first
 * time any tab is shown, so each hears its events from the start; a re-created activity finds them
 * again by their tags. Afterwards they are only hidden and shown.
 */
public class FragmentController {

    private static FragmentController controller;

    private BaseActivity activity;
    private int containerId;

    private FragmentController(BaseActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public static FragmentController getInstance(BaseActivity activity, int containerId) {
        if (controller == null || controller.activity != activity)
            controller = new FragmentController(activity, containerId);
        return controller;
    }

    public void showFragment(int tab) {
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = MainActivity.WENXUE; i <= MainActivity.USER; i++) {
            Fragment f = fm.findFragmentByTag(tag(i));
            if (f == null) {
                f = createFragment(i);
                ft.add(containerId, f, tag(i));
            }
            if (i == tab)
                ft.show(f);
            else
                ft.hide(f);
        }
        // Tabs may change on events while the activity is in the background.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    public void destroy() {
        if (controller == this)
            controller = null;
    }

    private static String tag(int tab) {
        return "tab" + tab;
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case MainActivity.COMMUNITY:
                return new CommunityFragment();
            case MainActivity.FOLLOWER:
                return new FollowerFragment();
            case MainActivity.USER:
                return new UserFragment();
            default:
                return new WenxueFragment();
        }
    }
}
