/*
 * Base for the cached models: a field-copy merge, a JSON parse that merges into the current
 * instance, the abstract upsert contract and JSON output for toString.
 */
package snk.ruogu.wenxue.data.model;

import com.activeandroid.Model;

import snk.ruogu.wenxue.utils.FieldsCopy;
import snk.ruogu.wenxue.utils.GsonUtils;

public abstract class BaseModel extends Model {
    /**
     * Returns false for a null source, otherwise the result of copying the source's fields onto
     * this instance.
     */
    public boolean setFromModel(BaseModel model) {
        if (model == null) return false;
        return FieldsCopy.CopyAToB(model, this);
    }

    /**
     * Parses into a new instance of the runtime subclass, then merges it into this one and returns
     * this for chaining.
     */
    public BaseModel setFromString(String jsonString) {
        BaseModel model = GsonUtils.getActiveAndroidGson().fromJson(jsonString, getClass());
        setFromModel(model);
        return this;
    }


    /**
     * Each subclass stores itself or merges into its existing cached row, and returns the instance
     * that was saved.
     */
    public abstract Object saveOrUpdate();

    @Override
    public String toString() {
        // Serialises with the same Gson setup used for parsing, so the output carries the JSON
        // field names.
        return GsonUtils.getActiveAndroidGson().toJson(this);
    }
}
