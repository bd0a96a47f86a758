/*
 * Looks up Drawable.getOpticalInsets and the four public edge fields of android.graphics.Insets
 * once, when the class is initialized. Callers should check reflectionAvailable before using any
 * of the static members, because all of them are null when it is false.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class InsetsReflection {
    public static Method opticalInsetsMethod;
    public static Field insetsLeftField;
    public static Field insetsTopField;
    public static Field insetsRightField;
    public static Field insetsBottomField;
    public static boolean reflectionAvailable;

    // All members are published only if every lookup succeeds; otherwise they all stay null.
    static {
        Method opticalInsetsMethod = null;
        Field insetsLeftField = null;
        Field insetsTopField = null;
        Field insetsRightField = null;
        Field insetsBottomField = null;
        boolean available;

        // The lookups run in sequence, and the first failure jumps to the catch. Locals that were
        // already filled are discarded there, which is why results are staged in locals first.
        try {
            Class<?> insetsClass = Class.forName("android.graphics.Insets");
            opticalInsetsMethod = Drawable.class.getMethod("getOpticalInsets");
            insetsLeftField = insetsClass.getField("left");
            insetsTopField = insetsClass.getField("top");
            insetsRightField = insetsClass.getField("right");
            insetsBottomField = insetsClass.getField("bottom");
            available = true;
        } catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException ignored) {
            available = false;
        }

        if (available) {
            InsetsReflection.opticalInsetsMethod = opticalInsetsMethod;
            InsetsReflection.insetsLeftField = insetsLeftField;
            InsetsReflection.insetsTopField = insetsTopField;
            InsetsReflection.insetsRightField = insetsRightField;
            InsetsReflection.insetsBottomField = insetsBottomField;
            reflectionAvailable = true;
        } else {
            InsetsReflection.opticalInsetsMethod = null;
            InsetsReflection.insetsLeftField = null;
            InsetsReflection.insetsTopField = null;
            InsetsReflection.insetsRightField = null;
            InsetsReflection.insetsBottomField = null;
            reflectionAvailable = false;
        }
    }
}
