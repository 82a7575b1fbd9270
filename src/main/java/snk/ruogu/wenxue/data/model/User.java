/*
 * Maps a user both to the Users table and to JSON, with server field names mapped through
 * SerializedName. The server id sits in the unique Uid column, and saveOrUpdate uses it to merge a
 * fetched user into any row already stored for that id instead of adding a second row. The follow
 * state and the two counts at the end are JSON-only and are never stored.
 */
package snk.ruogu.wenxue.data.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

@Table(name = "Users")
public class User extends BaseModel {
    /**
     * Server id, distinct from the row id the table assigns; saveOrUpdate and equals both key on
     * it.
     */
    @Expose
    @Column(name = "Uid", unique = true)
    public long id;
    @Expose
    @Column(name = "Name")
    public String name;
    @Expose
    @Column(name = "Avatar")
    public String avatar;
    @Expose
    @Column(name = "Signature")
    public String signature;
    @Expose
    @Column(name = "Birth")
    public String birth;
    @Expose
    @Column(name = "City")
    public String city;
    @Expose
    @Column(name = "Gender")
    public int gender;
    @Expose
    @Column(name = "Email")
    public String email;
    @Expose
    @Column(name = "Introduction")
    public String introduction;
    @Expose
    @Column(name = "QQ")
    public String qq;
    @Expose
    @Column(name = "Weibo")
    public String weibo;
    @Expose
    @Column(name = "Level")
    public int level;
    @Expose
    @Column(name = "Popular")
    public int popular;
    @Expose
    @Column(name = "Life")
    public int life;
    @Expose
    @Column(name = "Money")
    public int money;
    @Expose
    @Column(name = "Score")
    public int score;
    @Expose
    @Column(name = "Writter")
    public int writter;
    @Expose
    @Column(name = "Active")
    public int active;
    @Expose
    @Column(name = "CreateAt")
    @SerializedName("created_at")
    public Date createdAt;
    @Expose
    @Column(name = "UpdateAt")
    @SerializedName("updated_at")
    public Date updatedAt;
    @Expose
    @Column(name = "Recommend")
    public String recommend;
    @Expose
    @Column(name = "SocialType")
    @SerializedName("social_type")
    public String socialType;
    @Expose
    @Column(name = "SocialId")
    @SerializedName("social_id")
    public String socialId;
    @Expose
    @Column(name = "InviteCode")
    @SerializedName("invite_code")
    public String inviteCode;
    @Expose
    @Column(name = "BeInvitedCode")
    @SerializedName("be_invited_code")
    public String beInvitedCode;
    @Expose
    @Column(name = "WritterStatus")
    @SerializedName("writter_status")
    public int writterStatus;
    /**
     * Fields from here on have no Column, so they live only in memory and are not restored when a
     * user is read back from the table.
     */
    @Expose
    @SerializedName("has_followed")
    public boolean hasFollowed;
    /**
     * Stays -1 until a value is set, so an unset count can be told apart from a real zero.
     */
    @Expose
    @SerializedName("following_count")
    public int followingCount = -1;
    @Expose
    @SerializedName("follower_count")
    public int followerCount = -1;

    /**
     * Loads the Article rows linked to this user through their User column.
     */
    public List<Article> articles() {
        return getMany(Article.class, "User");
    }

    /**
     * Looks the user up by Uid: if a row exists, it is updated from this instance and saved,
     * otherwise this instance is saved as a new row. The returned object may be a different
     * instance than this, so callers should keep the return value.
     */
    @Override
    public User saveOrUpdate() {
        User user = new Select().from(User.class)
                .where("Uid = ?", id)
                .executeSingle();
        if (user != null) user.setFromModel(this);
        else
            user = this;
        user.save();
        return user;
    }

    /**
     * Two users are equal when their server ids match, whatever their other fields hold; any other
     * object falls back to the inherited comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof User))
            return super.equals(o);
        return this.id == ((User) o).id;
    }
}
