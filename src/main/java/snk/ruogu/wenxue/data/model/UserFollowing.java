/*
 * Stores one follow relation in the UserFollowing table, keyed by the server id in Fid.
 * saveOrUpdate merges into an existing row for that id, and it stores the linked users first so
 * that the saved relation refers to stored user rows.
 */
package snk.ruogu.wenxue.data.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Table(name = "UserFollowing")
public class UserFollowing extends BaseModel {
    @Expose
    @Column(name = "Fid")
    public long id;
    @Expose
    @Column(name = "UserId")
    @SerializedName("user_id")
    public long userId;
    @Expose
    @Column(name = "BeUserId")
    @SerializedName("be_user_id")
    public long beUserId;
    @Expose
    @Column(name = "CreatedAt")
    @SerializedName("created_at")
    public Date createdAt;
    @Expose
    @Column(name = "UpdatedAt")
    @SerializedName("updated_at")
    public Date updatedAt;
    @Expose
    @Column(name = "DeletedAt")
    @SerializedName("deleted_at")
    public Date deletedAt;
    @Expose
    @Column(name = "Following")
    public User following;
    @Expose
    @Column(name = "Follower")
    public User follower;

    @Override
    public UserFollowing saveOrUpdate() {
        UserFollowing userFollowing = new Select().from(UserFollowing.class)
                .where("Fid = ?", id)
                .executeSingle();
        UserFollowing toSave = this;
        if (userFollowing != null) {
            userFollowing.setFromModel(this);
            toSave = userFollowing;
        }
        // Users are saved before the relation itself so that the save below writes references to
        // rows that exist; each call may swap in an already-stored User instance.
        if (toSave.following != null)
            toSave.following = following.saveOrUpdate();
        if (toSave.follower != null)
            toSave.follower = follower.saveOrUpdate();
        toSave.save();
        return toSave;
    }

    /**
     * A record carries the following side, the follower side, or neither; when both are set, the
     * following side wins.
     */
    public User getUser() {
        if (following != null) return following;
        if (follower != null) return follower;
        return null;
    }
}
