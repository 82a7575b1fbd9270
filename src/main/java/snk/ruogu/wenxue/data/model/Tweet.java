/*
 * Maps a tweet from JSON and caches it in the "Tweet" table, keyed by the unique server id in
 * column Tid. saveOrUpdate merges into the stored row, upserts every mentioned AtUser and the
 * nested user and school, and then saves. getContentString scans the text for @name mentions and
 * marks each one it can resolve with a clickable span. It resolves names through getAtId, which
 * checks this tweet's at_users list when present and otherwise the cached AtUsers table.
 */
package snk.ruogu.wenxue.data.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import snk.ruogu.wenxue.utils.L;
import snk.ruogu.wenxue.utils.TextViewUtils;

@Table(name = "Tweet")
public class Tweet extends BaseModel {
    @Column(name = "Tid", unique = true)
    @Expose
    public long id;

    @Column(name = "Uid")
    @Expose
    @SerializedName("user_id")
    public long userId;

    @Column(name = "HasLiked")
    @Expose
    @SerializedName("has_liked")
    public boolean hasLiked;

    @Column(name = "ReplyCount")
    @Expose
    @SerializedName("reply_count")
    public int replyCount;

    @Column(name = "LikeCount")
    @Expose
    @SerializedName("like_count")
    public int likeCount;

    @Column(name = "RealHot")
    @Expose
    @SerializedName("real_hot")
    public int realHot;

    @Column(name = "PicUrls")
    @Expose
    public List<String> pictures;

    @Column(name = "Content")
    @Expose
    public String content;

    @Column(name = "UpdateTime")
    @Expose
    @SerializedName("update_time")
    public long updateTime;

    @Column(name = "SchoolId")
    @Expose
    @SerializedName("school_id")
    public long schoolId;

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

    @Column(name = "User")
    @Expose
    public User user;

    @Column(name = "School")
    @Expose
    public School school;

    /**
     * Not a column, so it exists only on tweets parsed from JSON. A tweet read back from the table
     * has null here, which makes getAtId query the AtUsers table instead.
     */
    @Expose
    @SerializedName("at_users")
    public List<AtUser> atUsers;


    @Override
    public Tweet saveOrUpdate() {
        Tweet t = this;
        Tweet tmp = new Select().from(Tweet.class).where("Tid = ?", id).executeSingle();
        if (tmp != null) {
            tmp.setFromModel(this);
            t = tmp;
        }
        // Mentioned users are cached so later name lookups in getAtId can resolve them without
        // this tweet's list.
        for (AtUser at : atUsers) {
            at.saveOrUpdate();
        }
        // Without a nested user, the author comes from the cache by userId and is null if that
        // user was never stored.
        if (user != null) {
            t.user = user.saveOrUpdate();
        } else {
            t.user = new Select().from(User.class).where("Uid = ?", userId).executeSingle();
        }
        if (school != null) {
            t.school = school.saveOrUpdate();
        }
        t.save();
        return t;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Tweet) {
            return this.id == ((Tweet) o).id;
        }
        return super.equals(o);
    }

    public SpannableString getContentString() {
        String regexAt = "@([\u4e00-\u9fa5\\w]+)";
        Pattern pattern = Pattern.compile(regexAt);

        SpannableString str = new SpannableString(content);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            String name = matcher.group(1);
            L.d("Tweet Name", name);
            long atUserId = getAtId(name, atUsers);
            // An id of 0 means the name did not resolve, and that text is left without a span.
            if (atUserId != 0) {
                int start = matcher.start(1);
                TextViewUtils.AtClickableSpan span = new TextViewUtils.AtClickableSpan(){
                    @Override
                    public void onClick(View widget) {
                    }
                };
                // the span also covers the leading '@'
                str.setSpan(span, start - 1, start + name.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return str;
    }

    /**
     * When a list is passed, only that list is searched, and a missing name gives 0 without a
     * database lookup. Only a null list falls back to the AtUsers table, where the first row with
     * that name is used.
     */
    public long getAtId(String name, List<AtUser> atUsers) {
        if (atUsers != null) {
            for (AtUser at : atUsers) {
                if (at.userName.equals(name)) {
                    return at.userId;
                }
            }
            return 0;
        }
        AtUser at = new Select().from(AtUser.class)
                .where("UserName = ?", name)
                .executeSingle();
        if (at != null) {
            return at.userId;
        }
        return 0;
    }
}
