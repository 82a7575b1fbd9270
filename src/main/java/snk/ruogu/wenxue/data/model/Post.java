/*
 * Maps a post from JSON and caches it in the "Posts" table, keyed by the unique server id in
 * column Pid. saveOrUpdate first picks the stored row or this instance as the target, then upserts
 * the nested user, node and school through their own saveOrUpdate. It assigns the saved instances
 * to the target before writing it, so the references point at cached rows. equals and hashCode use
 * the server id.
 */
package snk.ruogu.wenxue.data.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

@Table(name = "Posts")
public class Post extends BaseModel {
    @Column(name = "Pid", unique = true)
    @Expose
    public long id;

    /**
     * Raw id from node_id, kept alongside the nested node object; saveOrUpdate does not use it to
     * look the node up.
     */
    @Column(name = "NodeId")
    @SerializedName("node_id")
    @Expose
    public long nodeId;

    @Column(name = "SchoolId")
    @SerializedName("school_id")
    @Expose
    public long schoolId;

    @Column(name = "Title")
    @Expose
    public String title;

    @Column(name = "Stick")
    @Expose
    public int stick;

    @Column(name = "Hot")
    @Expose
    public int hot;

    @Column(name = "Recommend")
    @Expose
    public int recommend;

    @Column(name = "RecommendPic")
    @SerializedName("recommend_pic")
    @Expose
    public String recommendPic;

    @Column(name = "BodyShow")
    @SerializedName("body_show")
    @Expose
    public String bodyShow;

    @Column(name = "Body")
    @Expose
    public String body;

    @Column(name = "Summary")
    @Expose
    public String summary;

    @Column(name = "UpdateTime")
    @SerializedName("update_time")
    @Expose
    public long updateTime;

    @Column(name = "Nice")
    @Expose
    public int nice;

    @Column(name = "PicUrls")
    @Expose
    public List<String> pictures;

    @Column(name = "Status")
    @Expose
    public int status;

    @Column(name = "ViewCount")
    @SerializedName("view_count")
    @Expose
    public int viewCount;

    @Column(name = "ReplyCount")
    @SerializedName("reply_count")
    @Expose
    public int replyCount;

    @Column(name = "RealHot")
    @SerializedName("real_hot")
    @Expose
    public int realHot;

    @Column(name = "LikeCount")
    @SerializedName("like_count")
    @Expose
    public int likeCount;

    @SerializedName("created_at")
    @Column(name = "CreateAt")
    @Expose
    public Date createdAt;

    @SerializedName("updated_at")
    @Column(name = "UpdateAt")
    @Expose
    public Date updatedAt;

    @SerializedName("deleted_at")
    @Column(name = "DeletedAt")
    @Expose
    public Date deletedAt;

    @Column(name = "Uid")
    @Expose
    @SerializedName("user_id")
    public long userId;

    /**
     * Stores a reference to the cached User row. saveOrUpdate replaces it with the saved instance
     * so the reference has a row to point at.
     */
    @Column(name = "User")
    @Expose
    public User user;

    @Column(name = "Node")
    @Expose
    public Node node;

    @Column(name = "School")
    @Expose
    public School school;


    @Override
    public Post saveOrUpdate() {
        Post p = this;
        Post tmp = new Select().from(Post.class).where("Pid = ?", id).executeSingle();
        if (tmp != null) {
            tmp.setFromModel(this);
            p = tmp;
        }
        // With no nested user, the author is resolved from the cache by userId, and becomes null
        // if that user was never stored.
        if (user != null) {
            p.user = user.saveOrUpdate();
        } else {
            p.user = new Select().from(User.class).where("Uid = ?", userId).executeSingle();
        }

        // Node and school are only upserted when present. Otherwise whatever setFromModel copied
        // or the row held stays as it is.
        if (node != null) {
            p.node = node.saveOrUpdate();
        }

        if (school != null) {
            p.school = school.saveOrUpdate();
        }

        p.save();
        return p;

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Post) {
            return this.id == ((Post) o).id;
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Same long-to-int fold as Long.hashCode; for example, id 5 gives 5 ^ 0 = 5.
        return (int) (id ^ (id >>> 32));
    }
}
