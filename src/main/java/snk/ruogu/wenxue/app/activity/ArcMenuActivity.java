/*
 * Full-screen arc menu that opens with an animation as soon as its views are set up. Tapping the
 * menu view itself closes it and finishes the activity 100 ms later. Each of the four items first
 * plays its own animation, then checks login. Three items open an editor screen with a swipe
 * transition and close the menu. The fourth sends a check-in request, shows the result as a toast
 * and then closes. The overridden finish adds a fade transition to every close.
 */
package snk.ruogu.wenxue.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.BaseParams;
import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.app.widget.ArcMenuView;

public class ArcMenuActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.arc_menu)
    ArcMenuView arcMenu;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_arc_menu);
        ButterKnife.bind(this);
        arcMenu.setOnClickListener(this);
        initMenuItems();
        // Opens the menu with its animation at once, so the screen appears already expanded.
        arcMenu.toggleMenu(ArcMenuView.DURATION, ArcMenuView.Status.OPEN);
        arcMenu.showAnim(ArcMenuView.DURATION, ArcMenuView.Status.OPEN);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arc_menu:
                // The 100 ms close animation matches the finish delay, so the activity ends as the
                // menu finishes closing.
                arcMenu.toggleMenu(100, ArcMenuView.Status.CLOSE);
                finishDelay(100);
                break;

        }
    }

    private void initMenuItems() {
        arcMenu.addMenuItem(R.drawable.menu_icon_article, "发文章", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                arcMenu.showMenuItemAnim(v);
                // When not logged in, checkLogin has already opened the login screen, and this
                // activity stays open.
                if (BaseApplication.checkLogin()) {
                    Intent intent = new Intent(ArcMenuActivity.this, WriteArticleActivity.class);
                    ArcMenuActivity.this.startActivity(intent);
                    // Sets the transition for the editor that is starting.
                    ArcMenuActivity.this.overridePendingTransition(R.anim.swipe_to_top, R
                            .anim.stay_the_same);
                    ArcMenuActivity.this.finish();
                    // finish() has just set the fade transition, and this later call replaces it
                    // with the swipe.
                    ArcMenuActivity.this.overridePendingTransition(R.anim.swipe_to_top, R
                            .anim.stay_the_same);
                }
            }
        });

        arcMenu.addMenuItem(R.drawable.menu_icon_post, "发帖子", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                arcMenu.showMenuItemAnim(v);
                if (BaseApplication.checkLogin()) {
                    Intent intent = new Intent(ArcMenuActivity.this, WritePostActivity.class);
                    ArcMenuActivity.this.startActivity(intent);
                    ArcMenuActivity.this.overridePendingTransition(R.anim.swipe_to_top, R
                            .anim.stay_the_same);
                    ArcMenuActivity.this.finish();
                    ArcMenuActivity.this.overridePendingTransition(R.anim.swipe_to_top, R
                            .anim.stay_the_same);
                }
            }
        });

        arcMenu.addMenuItem(R.drawable.menu_icon_tweet, "冒泡", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                arcMenu.showMenuItemAnim(v);
                if (BaseApplication.checkLogin()) {
                    Intent intent = new Intent(ArcMenuActivity.this, WriteTweetActivity.class);
                    ArcMenuActivity.this.startActivity(intent);
                    ArcMenuActivity.this.overridePendingTransition(R.anim.swipe_to_top, R
                        .anim.stay_the_same);
                    ArcMenuActivity.this.finish();

                    ArcMenuActivity.this.overridePendingTransition(R.anim.swipe_to_top, R
                        .anim.stay_the_same);
                }
            }
        });

        arcMenu.addMenuItem(R.drawable.menu_icon_checkin, "签到", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                arcMenu.showMenuItemAnim(v);
                if (BaseApplication.checkLogin()) {
                    // The result is shown from onFinish only, so onSuccess has nothing to do.
                    RuoguAPI.getInstance().userAPI.userSignIn(
                            new BaseParams.BaseEntityResponse<Object>() {
                                @Override
                                public void onSuccess(Object data) {

                                }

                                @Override
                                public void onFinish(boolean success) {
                                    // The text depends only on the success flag: any false result
                                    // shows the already-checked-in message.
                                    String s = success ? "签到成功" : "已经签过到了";
                                    Toast.makeText(ArcMenuActivity.this, s, Toast.LENGTH_SHORT).show();
                                    // Gives the toast a moment before the menu closes.
                                    finishDelay(100);
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * delayMillis is a delay in milliseconds. It sleeps on a background thread, then finishes on the
     * UI thread, and still finishes if interrupted.
     */
    private void finishDelay(final int delayMillis) {
        // The sleep runs on AsyncTask's shared executor, so other queued tasks can delay the
        // start.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                ArcMenuActivity.this.finish();
            }
        }.execute();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every close, including those from finishDelay. A later
        // overridePendingTransition call by the caller replaces it.
        overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
    }

}
