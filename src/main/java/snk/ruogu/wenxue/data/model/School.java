/*
 * Caches a school from JSON in the "School" table, keyed by the unique server id in column Sid.
 * saveOrUpdate upserts by that id. Post and Tweet call it for their nested school, so a school
 * embedded in either one refreshes the same cached row.
 */
package snk.ruogu.wenxue.data.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Table(name = "School")
public class School extends BaseModel {
    @Column(name = "Sid", unique = true)
    @Expose
    public long id;

    @Column(name = "Name")
    @Expose
    public String name;

    @Column(name = "Introduction")
    @Expose
    public String introduction;

    @Column(name = "Thumb")
    @Expose
    public String thumb;

    @Column(name = "Level")
    @Expose
    public long level;

    /**
     * Filled from the user_id key, so in JSON the school's creator appears as user_id.
     */
    @Column(name = "CreatorId")
    @Expose
    @SerializedName("user_id")
    public long creatorId;

    @Column(name = "Rule")
    @Expose
    public String rule;

    @Column(name = "Money")
    @Expose
    public long money;

    @Column(name = "Life")
    @Expose
    public long life;

    @Column(name = "PostCount")
    @Expose
    @SerializedName("post_count")
    public long postCount;

    @Column(name = "TweetCount")
    @Expose
    @SerializedName("tweet_count")
    public long tweetCount;

    @Column(name = "UserCount")
    @Expose
    @SerializedName("user_count")
    public long userCount;

    @Column(name = "Recommend")
    @Expose
    public long recommend;

    /**
     * A numeric time from update_time, kept apart from the created, updated and deleted Date
     * columns.
     */
    @Column(name = "UpdateTime")
    @Expose
    @SerializedName("update_time")
    public long updateTime;

    @Column(name = "CreateAt")
    @Expose
    @SerializedName("created_at")
    public Date createdAt;

    @Column(name = "UpdateAt")
    @Expose
    @SerializedName("updated_at")
    public Date updatedAt;

    @Column(name = "DeletedAt")
    @Expose
    @SerializedName("deleted_at")
    public Date deletedAt;

    @Override
    public School saveOrUpdate() {
        School s = this;
        School tmp = new Select().from(School.class).where("Sid = ?", id).executeSingle();
        if (tmp != null) {
            tmp.setFromModel(this);
            s = tmp;
        }
        s.save();
        return s;
    }
}
