/*
 * Copies the values of @Expose-annotated fields from one object into another of exactly the same
 * runtime class by reflection, reporting success as a boolean.
 */
package snk.ruogu.wenxue.utils;

import android.util.Log;

import com.google.gson.annotations.Expose;

import java.lang.reflect.Field;

public class FieldsCopy {
    /**
     * 只复制具有 @Expose 注释的字段
     * 具有相同的字段名称和字段类型才复制
     *
     * @param A 源对象
     * @param B 复制对象，复制后的结果在B中
     */
    public static boolean CopyAToB(Object A, Object B) {
        try {
            Class<?> clazzA = A.getClass();
            Class<?> clazzB = B.getClass();
            // A subclass/superclass pair is rejected as well, returning false with nothing copied.
            if (!clazzA.equals(clazzB)) {
                return false;
            }

            // getDeclaredFields covers only fields this class declares; inherited fields are not
            // copied.
            Field[] queryFields = clazzA.getDeclaredFields();
            Field[] postFields = clazzB.getDeclaredFields();
            for (Field queryField : queryFields) {
                if (queryField.isAnnotationPresent(Expose.class)) {
                    for (Field postField : postFields) {
                        if (postField.isAnnotationPresent(Expose.class) &&
                                queryField.getName().equals(postField.getName()) &&
                                queryField.getType().equals(postField.getType())) {
                            // setAccessible is not called, so a field not accessible from
                            // FieldsCopy throws, the catch returns false, and fields already
                            // copied stay in B.
                            postField.set(B, queryField.get(A));
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("CopyAToB", Log.getStackTraceString(e));
            return false;
        }
    }
}
