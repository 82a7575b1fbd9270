/*
 * Maps a reply to a post, with its floor number and optional reply_id target, from JSON. Its
 * fields are ActiveAndroid columns and saveOrUpdate upserts it by the server id in column Rid. The
 * upsert merges into a stored row when one exists and attaches the author as returned by
 * User.saveOrUpdate.
 */
package snk.ruogu.wenxue.data.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class PostReply extends BaseModel {

    @Column(name = "Rid", unique = true)
    @Expose
    public long id;

    @Column(name = "UserId")
    @Expose
    @SerializedName("user_id")
    public long userId;

    @Column(name = "Floor")
    @Expose
    public int floor;

    @Column(name = "PostId")
    @SerializedName("post_id")
    @Expose
    public long postId;

    /**
     * Raw id of the reply this one answers, stored as it arrives; no object is resolved from it.
     */
    @Column(name = "ReplyId")
    @SerializedName("reply_id")
    @Expose
    public long replyId;

    @Column(name = "CreateAt")
    @Expose
    @SerializedName("created_at")
    public Date createdAt;

    @Column(name = "DeletedAt")
    @Expose
    @SerializedName("deleted_at")
    public Date deletedAt;

    @Column(name = "UpdateAt")
    @Expose
    @SerializedName("updated_at")
    public Date updatedAt;

    @Column(name = "BodyShow")
    @Expose
    @SerializedName("body_show")
    public String bodyShow;

    @Column(name = "LikeCount")
    @Expose
    @SerializedName("like_count")
    public int likeCount;

    @Column(name = "Summary")
    @Expose
    public String summary;

    @Column(name = "PicUrls")
    @Expose
    public List<String> pictures;

    @Column(name = "User")
    @Expose
    public User user;


    @Override
    public Object saveOrUpdate() {
        PostReply r = this;
        PostReply tmp = new Select().from(PostReply.class).where("Rid = ?", id).executeSingle();
        if (tmp != null) {
            tmp.setFromModel(this);
            r = tmp;
        }
        r.user = user.saveOrUpdate();
        r.save();
        return r;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the server ids match. For other types the inherited equality is used.
        if (o instanceof PostReply) {
            return this.id == ((PostReply) o).id;
        }
        return super.equals(o);
    }
}
