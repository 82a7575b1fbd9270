/*
 * Pages one user's follower or following list, chosen by requestType, with both the network
 * request and the cache query keyed by that user's id.
 */
package snk.ruogu.wenxue.data.loader;

import com.activeandroid.query.Select;

import java.util.List;

import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.app.activity.FollowingUserActivity;
import snk.ruogu.wenxue.data.model.UserFollowing;

public class UserFollowingListLoader extends ListLoader<UserFollowing> {

    private long uid;
    private int requestType;

    public UserFollowingListLoader(long uid, int requestType) {
        super();
        this.requestType = requestType;
        this.uid = uid;
        // TYPE_USER_FOLLOWER selects the followers list, and any other value selects following.
        // loadFromDb must branch on the same value.
        if (requestType == FollowingUserActivity.TYPE_USER_FOLLOWER)
            setListRequestImpl(RuoguAPI.getInstance().userAPI.getUserFollowerListRequest(uid));
        else
            setListRequestImpl(RuoguAPI.getInstance().userAPI.getUserFollowingListRequest(uid));
    }

    @Override
    protected List<UserFollowing> loadFromDb() {
        // Follower rows match when BeUserId is the user and following rows when UserId is; the
        // page is bounded by Fid but ordered by CreatedAt, so with to at 50 it holds the ten
        // newest rows by creation time among those with Fid up to 50.
        String uidColumn;
        if (requestType == FollowingUserActivity.TYPE_USER_FOLLOWER) {
            uidColumn = "BeUserId";
        } else {
            uidColumn = "UserId";
        }
        List<UserFollowing> data = new Select()
                .from(UserFollowing.class)
                .where(uidColumn + " = ? AND Fid <= ?", uid, to)
                .orderBy("CreatedAt DESC")
                .limit(PAGE_COUNT)
                .execute();
        return data;
    }
}
