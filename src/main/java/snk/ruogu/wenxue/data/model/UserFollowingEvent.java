/*
 * Holds one event from a followed user, read from JSON only; it has no Table, and its saveOrUpdate
 * stores nothing. The type string names which kind of content the event refers to, and
 * getContentType turns it into an enum value.
 */
package snk.ruogu.wenxue.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserFollowingEvent extends BaseModel {
    @Expose
    public long id;
    @Expose
    public String type;
    @Expose
    @SerializedName("user_id")
    public long userId;
    @Expose
    @SerializedName("be_user_id")
    public long beUserId;
    @Expose
    @SerializedName("object_id")
    public long objId;
    @Expose
    @SerializedName("created_at")
    public Date createdAt;
    @Expose
    @SerializedName("updated_at")
    public Date updatedAt;
    @Expose
    public User user;
    @Expose
    public Article article;
    @Expose
    public Tweet tweet;
    @Expose
    public Post post;
    /**
     * Cache for getContentType; it is not exposed, so JSON never fills it.
     */
    private ContentType contentType;

    public static enum ContentType {
        TWEET("tweet"), ARTICLE("wenxue_article"), POST("forum_post");
        private final String value;

        public String getValue() {
            return value;
        }

        ContentType(String value) {
            this.value = value;
        }
    }

    /**
     * Matches type against each enum value's string, e.g. "forum_post" gives POST, and caches the
     * match. An unmatched type returns null and is searched again on the next call.
     */
    public ContentType getContentType() {
        if (contentType == null)
            for (ContentType t : ContentType.values()) {
                if (type.equals(t.getValue())) {
                    contentType = t;
                    break;
                }
            }
        return contentType;
    }

    @Override
    public UserFollowingEvent saveOrUpdate() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserFollowingEvent))
            return super.equals(o);
        return this.id == ((UserFollowingEvent) o).id;
    }
}
