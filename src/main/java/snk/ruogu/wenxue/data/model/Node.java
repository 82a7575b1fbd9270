/*
 * Caches a node from JSON in the "Nodes" table. saveOrUpdate upserts it by the server id in column
 * Nid, and Post nests a Node when it is saved.
 */
package snk.ruogu.wenxue.data.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Table(name = "Nodes")
public class Node extends BaseModel {
    @Column(name = "Nid")
    @Expose
    public long id;

    @Column(name = "Name")
    @Expose
    public String name;

    @Column(name = "Description")
    @Expose
    public String description;

    /**
     * A numeric time from the update_time key, stored separately from the Date fields.
     */
    @Column(name = "UpdateTime")
    @SerializedName("update_time")
    @Expose
    public long updateTime;

    @Column(name = "Thumb")
    @Expose
    public String thumb;

    @Column(name = "Status")
    @Expose
    public int status;

    /**
     * Kept as a raw id; no parent Node object is loaded or saved.
     */
    @Column(name = "ParentId")
    @SerializedName("parent_id")
    @Expose
    public long parentId;

    @Column(name = "Scene")
    @Expose
    public String scene;

    @Column(name = "PostCount")
    @SerializedName("post_count")
    @Expose
    public int postCount;

    @Column(name = "CreateAt")
    @SerializedName("created_at")
    @Expose
    public Date createdAt;

    @Column(name = "DeletedAt")
    @SerializedName("deleted_at")
    @Expose
    public Date deletedAt;

    @Column(name = "UpdateAt")
    @SerializedName("updated_at")
    @Expose
    public Date updatedAt;

    @Override
    public Node saveOrUpdate() {
        Node n = this;
        Node tmp = new Select().from(Node.class).where("Nid = ?", id).executeSingle();
        if (tmp != null) {
            tmp.setFromModel(this);
            n = tmp;
        }
        n.save();
        return n;
    }
}
