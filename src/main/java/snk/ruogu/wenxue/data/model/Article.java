/*
 * Maps one article from the server's JSON through Gson, where only @Expose fields take part and
 * snake_case keys are mapped by @SerializedName, and caches it in the ActiveAndroid "Articles"
 * table. saveOrUpdate is the write path. It looks up an existing row by the server id in column
 * Aid, copies this instance's fields onto that row, saves the attached tags, resolves the author
 * and then saves the result. equals and hashCode both use the server id, so two instances of the
 * same article compare equal even if only one came from the database.
 */
package snk.ruogu.wenxue.data.model;

import android.util.Log;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

@Table(name = "Articles")
public class Article extends BaseModel {
    /**
     * Server-side article id, kept apart from ActiveAndroid's own row id; the unique column is the
     * key that saveOrUpdate matches on.
     */
    @Column(name = "Aid", unique = true)
    @Expose
    public long id;

    @Column(name = "AwardCount")
    @Expose
    @SerializedName("award_count")
    public int awardCount;

    @Column(name = "Body")
    @Expose
    public String body;

    @Column(name = "BodyShow")
    @Expose
    @SerializedName("body_show")
    public String bodyShow;

    @Column(name = "Cover")
    @Expose
    public String cover;

    @Column(name = "CreateAt")
    @Expose
    @SerializedName("created_at")
    public Date createdAt;

    @Column(name = "DeletedAt")
    @Expose
    @SerializedName("deleted_at")
    public Date deletedAt;

    @Column(name = "Hot")
    @Expose
    public int hot;

    @Column(name = "LikeCount")
    @Expose
    @SerializedName("like_count")
    public int likeCount;

    @Column(name = "Nice")
    @Expose
    public int nice;

    @Column(name = "PicUrls")
    @Expose
    public List<String> pictures;

    @Column(name = "RealHot")
    @Expose
    @SerializedName("real_hot")
    public int realHot;

    @Column(name = "Recommend")
    @Expose
    public int recommend;

    @Column(name = "ReplyCount")
    @Expose
    @SerializedName("reply_count")
    public int replyCount;

    @Column(name = "Summary")
    @Expose
    public String summary;

    @Column(name = "Title")
    @Expose
    public String title;

    @Column(name = "UpdateAt")
    @Expose
    @SerializedName("updated_at")
    public Date updatedAt;

    @Column(name = "ViewCount")
    @Expose
    @SerializedName("view_count")
    public int viewCount;

    @Column(name = "User")
    @Expose
    public User user;

    @Column(name = "Uid")
    @Expose
    @SerializedName("user_id")
    public long userId;

    @Expose
    public List<Category> tags;

    public List<Category> tags() {
        return this.tags;
    }


    @Override
    public Article saveOrUpdate() {
        Article saveObject = this;
        Article tmp = new Select().from(Article.class).where("Aid = ?", id).executeSingle();
        if (tmp != null) {
            tmp.setFromModel(this);
            saveObject = tmp;
        }

        // Each tag is upserted into its own table, but nothing links the tags to this article row.
        if (tags != null) {
            for (Category tag : tags) {
                tag.saveOrUpdate();
            }
        }

        Log.d("Article Count:", String.valueOf(new Select().from(Article.class).count()));

        // A nested user object is upserted. Without one, the author is looked up in the cache by
        // userId, and the result is null when that user was never stored.
        if (user != null) {
            saveObject.user = user.saveOrUpdate();
        } else {
            saveObject.user = new Select().from(User.class).where("Uid = ?", userId).executeSingle();
        }
        saveObject.save();
        return saveObject;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Article) {
            return this.id == ((Article) o).id;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does; for example, id
        // 4294967297 (2^32 + 1) gives (2^32 + 1) ^ 1 = 2^32, which casts to 0.
        return (int) (id ^ (id >>> 32));
    }


}
