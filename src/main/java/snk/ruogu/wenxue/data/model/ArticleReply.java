/*
 * Maps a reply to an article from JSON and caches it in the "ArticleReply" table, keyed by the
 * server id in column Rid. Mentioned users arrive as the at_users list, which is not a column.
 * saveOrUpdate therefore reduces them to a persisted list of names and upserts each AtUser.
 * getAtUsers later rebuilds the list from those names by querying the AtUsers table. The upsert
 * copies this instance onto any existing row and saves the author only when one was supplied.
 */
package snk.ruogu.wenxue.data.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Table(name = "ArticleReply")
public class ArticleReply extends BaseModel {
    @Column(name = "Rid")
    @Expose
    public long id;

    @Column(name = "ArticleId")
    @Expose
    @SerializedName("article_id")
    public long articleId;

    @Column(name = "Content")
    @Expose
    public String content;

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

    @Column(name = "PicUrls")
    @Expose
    public List<String> pictures;

    @Column(name = "User")
    @Expose
    public User user;

    @Column(name = "UserId")
    @Expose
    @SerializedName("user_id")
    public long userId;

    @Column(name = "AtUsersName")
    private List<String> atUsersName;

    @Expose
    @SerializedName("at_users")
    public List<AtUser> atUsers;

    /**
     * Lazily fills atUsers from the stored names, one AtUsers query per name. A name with no
     * cached AtUser adds a null entry, so the list keeps the same length and order as atUsersName.
     */
    public List<AtUser> getAtUsers() {
        if (atUsers == null) {
            atUsers = new ArrayList<>();
            for (String at : atUsersName) {
                AtUser atuser = new Select().from(AtUser.class)
                        .where("UserName = ?", at)
                        .executeSingle();
                atUsers.add(atuser);
            }
        }
        return atUsers;
    }

    @Override
    public ArticleReply saveOrUpdate() {
        // Names are captured before the upsert so setFromModel carries them onto an existing row.
        // Without atUsers (no mentions in the JSON, or a row read back) the names stay as they are.
        if (atUsers != null) {
            atUsersName = new ArrayList<>();
            for (AtUser user : atUsers) {
                atUsersName.add(user.userName);
                user.saveOrUpdate();
            }
        }

        // Finds the cached reply with the same server id. Its fields are overwritten from this
        // instance, so the saved object keeps the existing row's identity.
        ArticleReply r = new Select().from(ArticleReply.class)
                .where("Rid = ?", id)
                .executeSingle();
        if (r != null) {
            r.setFromModel(this);
        } else {
            r = this;
        }
        // Without a nested user, whatever user value setFromModel copied or the row already held
        // is saved unchanged.
        if (user != null) {
            r.user = user.saveOrUpdate();
        }
        r.save();
        return r;
    }

    @Override
    public boolean equals(Object o) {
        // Replies are equal when their server ids match. For other types the inherited equality is
        // used.
        if (o instanceof ArticleReply) {
            return this.id == ((ArticleReply) o).id;
        }
        return super.equals(o);
    }
}
