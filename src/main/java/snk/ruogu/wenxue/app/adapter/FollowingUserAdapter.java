/*
 * Lists users one row each, showing name, signature and avatar, and opens the user's profile on
 * tap. It reuses the following-event row layout, and its holder hides the time view because this
 * adapter sets no time.
 */
package snk.ruogu.wenxue.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.activity.UserInfoActivity;
import snk.ruogu.wenxue.data.model.User;
import snk.ruogu.wenxue.utils.ImageUtils;

public class FollowingUserAdapter extends BaseAdapter {
    private List<User> userFollowing;
    private Context context;
    private DisplayImageOptions options;

    /**
     * The list is held by reference and never sorted here, so rows follow the caller's order.
     */
    public FollowingUserAdapter(Context context, List<User> users){
        this.userFollowing = users;
        this.context = context;
        options = ImageUtils.getImageLoaderOptions()
                .build();
    }

    @Override
    public int getCount() {
        return userFollowing.size();
    }

    @Override
    public User getItem(int position) {
        return userFollowing.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Same row layout as the event feed, so the ids bound in ViewHolder come from that
            // layout.
            convertView = View.inflate(context, R.layout.item_following_event, null);
            convertView.setTag(viewHolder);
            viewHolder.bindView(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final User info = userFollowing.get(position);
        viewHolder.tvInfo.setText(info.name);
        viewHolder.tvContent.setText(info.signature);
        ImageLoader.getInstance()
                .displayImage(info.avatar, new ImageViewAware(viewHolder.ivAvatar), options);
        // The whole row is the click target, and its listener is reset on every call so a recycled
        // row opens the user it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UserInfoActivity.openUserInfoActivity(context, info.toString());
            }
        });
        return convertView;
    }




    class ViewHolder {
        @Bind(R.id.tv_content) TextView tvContent;
        @Bind(R.id.tv_info) TextView tvInfo;
        @Bind(R.id.iv_avatar) ImageView ivAvatar;
        @Bind(R.id.tv_time) TextView tvTime;


        void bindView(View view) {
            ButterKnife.bind(this, view);
            // Hiding happens once at bind time; no code here makes the time view visible again, so
            // recycled rows keep it hidden.
            tvTime.setVisibility(View.GONE);
        }
    }
}
