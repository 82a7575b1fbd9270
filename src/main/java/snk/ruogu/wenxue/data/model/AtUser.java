/*
 * Caches a user mentioned with "@" as a (userId, userName) pair in the "AtUsers" table, so
 * mentions can be resolved by name later.
 */
package snk.ruogu.wenxue.data.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Table(name = "AtUsers")
public class AtUser extends BaseModel{
    @Column(name = "UserId")
    @SerializedName("id")
    @Expose
    public long userId;

    @Column(name = "UserName")
    @SerializedName("name")
    @Expose
    public String userName;

    @Override
    public Object saveOrUpdate() {
        // Deduplicates on the id and name together. A matching row is saved again unchanged and
        // returned; a renamed user gets a second row.
        AtUser at = new Select().from(AtUser.class)
                .where("UserId = ? AND UserName = ?", userId, userName)
                .executeSingle();
        if (at == null) {
            at = this;
        }
        at.save();
        return at;
    }
}
