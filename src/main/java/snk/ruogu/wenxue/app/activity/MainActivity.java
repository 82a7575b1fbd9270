/*
 * Hosts the four main tabs and keeps one index, currentTab, in step with what is shown. The radio
 * group, horizontal flings, restored state and CheckedTabEvent posts each set that index, ask
 * FragmentController to show the fragment at it, and check the matching radio through the tabs
 * array. At startup it asks the server for an update and shows a dialog only when the check
 * reports success. The menu icon opens the arc menu animation and ArcMenuActivity, and the
 * animation is closed again when that activity returns.
 */
package snk.ruogu.wenxue.app.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.BaseParams;
import snk.ruogu.wenxue.app.event.CheckedTabEvent;
import snk.ruogu.wenxue.app.fragment.FragmentController;
import snk.ruogu.wenxue.app.widget.ArcMenuView;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.rg_tab)
    RadioGroup rgTab;
    @Bind(R.id.iv_tab_menu)
    ImageView ivMenu;
    @Bind(R.id.arc_menu)
    ArcMenuView arcMenu;

    /**
     * Request code for ArcMenuActivity, matched in onActivityResult to close the arc menu.
     */
    private final int INTENT_ARC_MENU = 1;
    private FragmentController controller;
    /**
     * Tab index from 0 to 3; onFling keeps it in range by wrapping, and it is saved and restored
     * under "position".
     */
    private int currentTab = 0;
    public static final int WENXUE = 0;
    public static final int COMMUNITY = 1;
    public static final int FOLLOWER = 2;
    public static final int USER = 3;
    /**
     * Pixel threshold used twice in onFling: the most vertical drift allowed and the least
     * horizontal travel needed.
     */
    protected final int FLING_MIN_DISTANCE = 30;

    /**
     * The order must match WENXUE through USER, because currentTab is used directly as an index
     * into this array.
     */
    int[] tabs = new int[]{R.id.rb_wenxue, R.id.rb_community, R.id.rb_follower, R.id.rb_user};

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        controller = FragmentController.getInstance(this, R.id.fl_fragment);
        controller.showFragment(WENXUE);
        // Views are bound only here, so rgTab and ivMenu cannot be used before this call.
        ButterKnife.bind(this);
        rgTab.setOnCheckedChangeListener(this);
        ivMenu.setOnClickListener(arcOnClick);
    }

    @Override
    protected void initData() {
        // Registration here is paired with unregistration in onDestroy, so onEventCheckTab only
        // receives events while the activity lives.
        EventBus.getDefault().register(this);
        checkVersion();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        controller.destroy();
    }

    /**
     * Also reached when other methods call rgTab.check, after they have already set currentTab to
     * the same index.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_wenxue:
                controller.showFragment(WENXUE);
                currentTab = WENXUE;
                break;
            case R.id.rb_community:
                controller.showFragment(COMMUNITY);
                currentTab = COMMUNITY;
                break;
            case R.id.rb_follower:
                controller.showFragment(FOLLOWER);
                currentTab = FOLLOWER;
                break;
            case R.id.rb_user:
                controller.showFragment(USER);
                currentTab = USER;
                break;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: e1.x=300 and e2.x=200 give distanceBack=100, which is over 30; if dy≤30 and
        // |velocityX|>10, tab 3 moves to (3+1)%4=0.
        boolean ret = false;
        float distanceBack = e1.getX() - e2.getX();
        float distanceForward = e2.getX() - e1.getX();
        float speed = Math.abs(velocityX);
        float dy = Math.abs(e1.getY() - e2.getY());
        // A gesture that drifts more than the threshold vertically is never treated as a tab
        // swipe, so the list can scroll.
        if (dy > FLING_MIN_DISTANCE) {
            return ret; // 放弃垂直滑动
        } else {
            if (distanceBack > FLING_MIN_DISTANCE && speed - 10f > 0) {
                currentTab = (currentTab + 1) % 4;
                controller.showFragment(currentTab);
                rgTab.check(tabs[currentTab]);
                ret = true;
            } else if (distanceForward > FLING_MIN_DISTANCE && speed - 10f > 0) {
                // Backward wrap: from tab 0 the index drops to -1 and is reset to USER (3).
                if (--currentTab < 0)
                    currentTab = USER;
                controller.showFragment(currentTab);
                rgTab.check(tabs[currentTab]);
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENT_ARC_MENU:
                // Closes the menu animation that arcOnClick opened before it launched
                // ArcMenuActivity.
                arcMenu.showAnim(ArcMenuView.DURATION, ArcMenuView.Status.CLOSE);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the key written by onSaveInstanceState; controller and rgTab must already be set
        // up by initView.
        currentTab = savedInstanceState.getInt("position");
        controller.showFragment(currentTab);
        rgTab.check(tabs[currentTab]);
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventCheckTab(CheckedTabEvent ev) {
        // ev.currentTab must lie between 0 and 3, because it indexes tabs.
        currentTab = ev.currentTab;
        controller.showFragment(currentTab);
        rgTab.check(tabs[currentTab]);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab index is stored, under the key that onRestoreInstanceState reads back.
        outState.putInt("position", currentTab);
    }

    private void checkVersion() {
        // The builder is prepared before the request; the positive button is added only in
        // onSuccess, together with the URL it opens.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("更新提醒");
        alertDialog.setMessage("新版本上线咯");
        alertDialog.setNegativeButton("算了吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // onSuccess receives the download URL; onFinish shows the dialog only when success is
        // true.
        RuoguAPI.getInstance().userAPI.checkUpdate(new BaseParams.AppCheckVersionResponse() {
            @Override
            public void onSuccess(final String url) {
                alertDialog.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Pins the stock browser component; the catch clears the component when
                        // that browser is not installed.
                        it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        try {
                            startActivity(it);
                        } catch (ActivityNotFoundException e) {
                            // No stock browser: the system offers the apps that open the link.
                            startActivity(Intent.createChooser(it.setComponent(null), "选择浏览器"));
                        }
                    }
                });
            }

            @Override
            public void onFinish(boolean success) {
                if (success)
                    alertDialog.show();
            }
        });
    }

    /**
     * Starts the open animation and launches ArcMenuActivity with INTENT_ARC_MENU, so its result
     * closes the menu again.
     */
    private View.OnClickListener arcOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            arcMenu.showAnim(ArcMenuView.DURATION, ArcMenuView.Status.OPEN);
            Intent intent = new Intent(MainActivity.this, ArcMenuActivity.class);
            startActivityForResult(intent, INTENT_ARC_MENU);
        }
    };
}
