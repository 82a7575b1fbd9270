/*
 * Maps a reply to a tweet from JSON with Gson, including its mentioned users and picture URLs. No
 * field is an ActiveAndroid column and the class has no @Table. Its saveOrUpdate performs no
 * database work and returns null.
 */
package snk.ruogu.wenxue.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class TweetReply extends BaseModel {
    @Expose
    public long id;

    @Expose
    @SerializedName("tweet_id")
    public long tweetId;

    @Expose
    @SerializedName("user_id")
    public long userId;

    @Expose
    @SerializedName("created_at")
    public Date createdAt;

    @Expose
    @SerializedName("updated_at")
    public Date updatedAt;

    @Expose
    @SerializedName("deleted_at")
    public Date deletedAt;

    @Expose
    public String content;

    @Expose
    @SerializedName("at_users")
    public List<AtUser> atUsers;

    @Expose
    public List<String> pictures;

    @Expose
    public User user;

    @Override
    public Object saveOrUpdate() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Replies are equal when their server ids match. For other types the inherited equality is
        // used.
        if (o instanceof TweetReply) {
            return this.id == ((TweetReply) o).id;
        }
        return super.equals(o);
    }
}
