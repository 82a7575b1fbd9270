/*
 * Holds one notification for the current user, such as a like, reply, mention, award or follow,
 * read from JSON only; it has no Table, and saveOrUpdate stores nothing. The type string selects a
 * ContentType, and the several content fields hold whatever objects the server sent with it.
 */
package snk.ruogu.wenxue.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserSelfEvent extends BaseModel {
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
    public Reply reply;
    @Expose
    public Article article;
    @Expose
    public Tweet tweet;
    @Expose
    public Post post;
    @Expose
    public ArticleReply articleReply;
    @Expose
    public TweetReply tweetReply;
    @Expose
    public PostReply postReply;

    /**
     * Each value pairs with the exact type string the server sends; getContentType matches on
     * these strings, so changing one breaks matching for that kind of event.
     */
    public static enum ContentType {
        ARTICLE_REPLY("wenxue_article_reply"),
        ARTICLE_REPLY_AT("wenxue_article_reply_at"),
        ARTICLE_LIKE("wenxue_article_like"),
        ARTICLE_AWARD("wenxue_article_award"),
        ARTICLE_SENTENCE_LIKE("wenxue_sentence_like"),
        TWEET_LIKE("tweet_like"),
        TWEET_AT("tweet_at"),
        TWEET_REPLY("tweet_reply"),
        TWEET_REPLY_AT("tweet_reply_at"),
        POST_LIKE("forum_post_like"),
        POST_REPLY("forum_reply"),
        FOLLOW("follow");

        private final String value;

        public String getValue() {
            return value;
        }

        ContentType(String value) {
            this.value = value;
        }
    }

    /**
     * Walks the values in declared order and returns the first whose string equals type, e.g.
     * "forum_reply" gives POST_REPLY. Unlike the following-event version, nothing is cached, and
     * any unknown string falls back to ARTICLE_AWARD instead of null.
     */
    public ContentType getContentType() {
        for (ContentType t : ContentType.values()) {
            if (type.equals(t.getValue()))
                return t;
        }
        return ContentType.ARTICLE_AWARD;
    }

    @Override
    public Object saveOrUpdate() {
        return null;
    }

    /**
     * Events are equal when their server ids match; other objects use the inherited comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserSelfEvent))
            return super.equals(o);
        return this.id == ((UserSelfEvent) o).id;
    }

    /**
     * Carries only the reply text from the event JSON.
     */
    public static class Reply {
        @Expose
        public String content;
    }
}
