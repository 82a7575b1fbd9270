/*
 * Carries a feedback record as Gson-mapped fields only. It is not an ActiveAndroid model, so it is
 * never stored locally.
 */
package snk.ruogu.wenxue.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Feedback {
    @Expose
    public int id;

    @Expose
    public int type;

    @Expose
    public String content;

    @Expose
    @SerializedName("user_id")
    public long userId;

    @Expose
    public String ip;

    @Expose
    @SerializedName("created_at")
    public Date createdAt;

    @Expose
    @SerializedName("updated_at")
    public Date updatedAt;
}
