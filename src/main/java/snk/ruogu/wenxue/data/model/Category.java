/*
 * Caches a category (an article tag) from JSON in the "Categories" table. saveOrUpdate upserts it
 * by the server id in column Cid.
 */
package snk.ruogu.wenxue.data.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Table(name = "Categories")
public class Category extends BaseModel {
    @Column(name = "Cid")
    @Expose
    public long id;

    @Column(name = "Name")
    @Expose
    public String name;

    @Column(name = "ShortName")
    @Expose
    @SerializedName("short")
    public String shortName;

    @Column(name = "Slug")
    @Expose
    public String slug;

    @Column(name = "CreateAt")
    @Expose
    @SerializedName("created_at")
    public Date createdAt;

    @Column(name = "UpdateAt")
    @Expose
    @SerializedName("updated_at")
    public Date updatedAt;


    @Override
    public Category saveOrUpdate() {
        Category c = this;
        Category tmp = new Select().from(Category.class).where("Cid = ?", id).executeSingle();
        if (tmp != null) {
            tmp.setFromModel(c);
            c = tmp;
        }
        c.save();
        return c;
    }
}
