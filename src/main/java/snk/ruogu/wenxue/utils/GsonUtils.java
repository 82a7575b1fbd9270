/*
 * Gson helpers: a configured instance for @Expose-annotated models, LocalPicture list conversion
 * to and from JSON with plain Gson, and an exclusion strategy that skips fields of one declared
 * type and every class descending from another.
 */
package snk.ruogu.wenxue.utils;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import snk.ruogu.wenxue.data.model.LocalPicture;

public class GsonUtils {
    public static Gson getActiveAndroidGson() {
        // Only @Expose fields are handled, nulls are written as JSON null and dates use this
        // pattern; each call builds a new instance.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls().create();
    }

    public static List<LocalPicture> getLocalPicList(String json) {
        Gson gson = new Gson();
        // The TypeToken subclass keeps the List<LocalPicture> element type; plain Gson ignores
        // @Expose and maps every non-transient field.
        return gson.fromJson(json, new TypeToken<List<LocalPicture>>() {}.getType());
    }

    public static String getLocalPicJson(List<LocalPicture> localPics) {
        Gson gson = new Gson();
        return gson.toJson(localPics, new TypeToken<List<LocalPicture>>() {
        }.getType());
    }

    /**
     * 用于排除AA（ActiveAndroid）及其父类中的某些字段
     */
    static class ActiveAndroidStrategy implements ExclusionStrategy {
        private Class<?> excludedThisClass;
        private Class<?> excludedThisClassFields;

        /**
         * Argument order differs from the field order: the first argument is the field type to
         * skip, the second the class to skip.
         */
        public ActiveAndroidStrategy(Class<?> excludedThisFields, Class<?> excludedThisClass) {
            this.excludedThisClass = excludedThisClass;
            this.excludedThisClassFields = excludedThisFields;
        }

        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            // Compares the field's declared type exactly, so fields of a subtype are not skipped.
            return fieldAttributes.getDeclaredClass().equals(excludedThisClassFields);
        }

        public boolean shouldSkipClass(Class<?> aClass) {
            // Walks the superclass chain: with Model excluded, Foo extends Model goes Foo, then
            // Model, giving true; String goes to Object, then null, giving false.
            if (aClass == null) return false;
            else if (aClass.equals(excludedThisClass)) return true;
            else  {
                Log.d("shouldSkipClass: " + excludedThisClass.getName(), aClass.getName());
                return shouldSkipClass(aClass.getSuperclass());
            }
        }
    }
}
