/*
 * Records one visit to a user's profile as read from JSON; it is not a stored model. Two records
 * are equal when their server ids match, whatever their other fields hold.
 */
package snk.ruogu.wenxue.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserVisitor {
    @Expose
    public long id;
    @Expose
    @SerializedName("user_id")
    public long userId;
    @Expose
    @SerializedName("be_user_id")
    public long beUserId;
    @Expose
    public User visitor;
    @Expose
    @SerializedName("updated_at")
    public Date updatedAt;
    @Expose
    @SerializedName("created_at")
    public Date createdAt;
    @Expose
    public long times;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserVisitor))
            return super.equals(o);
        return this.id == ((UserVisitor) o).id;
    }
}
