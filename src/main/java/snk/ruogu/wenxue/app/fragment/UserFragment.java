/*
 * Shows the account tab in one of two states, chosen by whether BaseApplication.AUTH_TOKEN is
 * null. When logged in, showUi draws the cached User row for BaseApplication.USER_ID at once. It
 * then asks the user API for fresh data and draws that as well if the same user is still logged
 * in. Clicks on the wired views open the matching screens, and logout redraws in place. The
 * fragment is registered on the default EventBus only between onCreateView and onDestroyView.
 */
package snk.ruogu.wenxue.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.params.UserParams;
import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.app.activity.AboutMeActivity;
import snk.ruogu.wenxue.app.activity.FeedBackActivity;
import snk.ruogu.wenxue.app.activity.FollowingUserActivity;
import snk.ruogu.wenxue.app.activity.LoginActivity;
import snk.ruogu.wenxue.app.activity.UserInfoActivity;
import snk.ruogu.wenxue.app.activity.UserVisitorActivity;
import snk.ruogu.wenxue.app.event.LoginEvent;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.utils.AccountUtils;
import snk.ruogu.wenxue.utils.ImageUtils;

/**
 * 我 fragment. Logged in, it shows the user and the entries to the user's own screens; logged
 * out, it offers login. Redrawn on every LoginEvent.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivAvatar;
    private TextView tvUserName;
    private TextView tvUserCount;
    private View btnLogin;
    private View llUserEntries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_user, null);
        ((TextView) view.findViewById(R.id.titlebar_tv)).setText("我");
        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        tvUserCount = (TextView) view.findViewById(R.id.tv_user_count);
        btnLogin = view.findViewById(R.id.btn_login);
        llUserEntries = view.findViewById(R.id.ll_user_entries);
        // Each of these ids must exist in fragment_user, because the result of findViewById is
        // used without a null check.
        int[] ids = {R.id.btn_login, R.id.iv_avatar, R.id.tv_user_info, R.id.tv_user_following,
                R.id.tv_user_follower, R.id.tv_user_visitor, R.id.tv_about_me, R.id.tv_feedback,
                R.id.tv_logout};
        for (int id : ids)
            view.findViewById(id).setOnClickListener(this);

        // Registration comes after the views are looked up, since a LoginEvent calls showUi, which
        // touches them.
        EventBus.getDefault().register(this);
        showUi();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventShowUi(LoginEvent ev) {
        // LoginEvents addressed to other screens are ignored.
        if (ev.uiId == LoginEvent.USER_FRAGMENT)
            showUi();
    }

    private void showUi() {
        boolean login = BaseApplication.AUTH_TOKEN != null;
        btnLogin.setVisibility(login ? View.GONE : View.VISIBLE);
        llUserEntries.setVisibility(login ? View.VISIBLE : View.GONE);
        // The count line is cleared first, so neither the logged-out state nor a user with
        // unusable counts shows numbers left from before.
        tvUserCount.setText("");
        if (!login) {
            tvUserName.setText("未登录");
            ivAvatar.setImageDrawable(null);
            return;
        }
        // ActiveAndroid query on the Uid column; it gives null when this user was never stored,
        // and then only the network reply fills the screen.
        User cached = new Select().from(User.class).where("Uid = ?", BaseApplication.USER_ID).executeSingle();
        if (cached != null)
            setUser(cached);
        RuoguAPI.getInstance().userAPI.userInfo(BaseApplication.USER_ID, new UserParams.UserEntityResponse() {
            @Override
            public void onSuccess(User data) {
                // Drops replies that arrive too late. Example: user 7's request is pending, 7 logs
                // out and user 9 logs in; the reply with id 7 does not match USER_ID 9, so it is
                // not drawn.
                if (BaseApplication.AUTH_TOKEN != null && data.id == BaseApplication.USER_ID)
                    setUser(data);
            }
        });
    }

    private void setUser(User user) {
        tvUserName.setText(user.name);
        // Counts are shown only if both are non-negative; otherwise the line stays empty, as
        // showUi left it.
        if (user.followingCount >= 0 && user.followerCount >= 0)
            tvUserCount.setText("关注 " + user.followingCount + "  粉丝 " + user.followerCount);
        // Options are built anew on each call; the avatar is loaded with memory and disk caching.
        ImageLoader.getInstance().displayImage(user.avatar, ivAvatar, ImageUtils.getImageLoaderOptions().build());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_login:
                intent = new Intent(activity, LoginActivity.class);
                break;
            case R.id.iv_avatar:
            case R.id.tv_user_info:
                // Without a token the click does nothing; it returns before startActivity either
                // way.
                if (BaseApplication.AUTH_TOKEN != null)
                    UserInfoActivity.openUserInfoActivity(activity, BaseApplication.USER_ID);
                return;
            case R.id.tv_user_following:
            case R.id.tv_user_follower:
                intent = new Intent(activity, FollowingUserActivity.class);
                // The following and follower entries open the same screen; the clicked id picks
                // the list type, and the user is always the logged-in one.
                intent.putExtra(FollowingUserActivity.KEY_REQUEST_TYPE, v.getId() == R.id.tv_user_follower ?
                        FollowingUserActivity.TYPE_USER_FOLLOWER : FollowingUserActivity.TYPE_USER_FOLLOWING);
                intent.putExtra(FollowingUserActivity.KEY_USER_ID, BaseApplication.USER_ID);
                break;
            case R.id.tv_user_visitor:
                intent = new Intent(activity, UserVisitorActivity.class);
                break;
            case R.id.tv_about_me:
                intent = new Intent(activity, AboutMeActivity.class);
                break;
            case R.id.tv_feedback:
                intent = new Intent(activity, FeedBackActivity.class);
                break;
            case R.id.tv_logout:
                AccountUtils.logout();
                // The screen is redrawn directly after logout, since this path posts no
                // LoginEvent.
                showUi();
                return;
            default:
                // Ids not listed leave intent unassigned, so the method must return before
                // startActivity.
                return;
        }
        startActivity(intent);
    }
}
