package unnamed;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class InsetsReflection {
    public static Method optionalInsetsMethod;
    public static Field insetsLeftField;
    public static Field insetsTopField;
    public static Field insetsRightField;
    public static Field insetsBottomField;
    public static boolean reflectionAvailable;

    // All members are published only if every lookup succeeds; otherwise they all stay null.
    static {
        Method optionalInsetsMethod = null;
        Field insetsLeftField = null;
        Field insetsTopField = null;
        Field insetsRightField = null;
        Field insetsBottomField = null;
        boolean available;

        try {
            Class<?> optionalInsetsClass = Class.forName("android.graphics.Insets");
            optionalInsetsMethod = Drawable.class.getMethod("getOpticalInsets");
            insetsLeftField = optionalInsetsClass.getField("left");
            insetsTopField = optionalInsetsClass.getField("top");
            insetsRightField = optionalInsetsClass.getField("right");
            insetsBottomField = optionalInsetsClass.getField("bottom");
            available = true;
        } catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException ignored) {
            available = false;
        }

        if (available) {
            InsetsReflection.optionalInsetsMethod = optionalInsetsMethod;
            InsetsReflection.insetsLeftField = insetsLeftField;
            InsetsReflection.insetsTopField = insetsTopField;
            InsetsReflection.insetsRightField = insetsRightField;
            InsetsReflection.insetsBottomField = insetsBottomField;
            reflectionAvailable = true;
        } else {
            InsetsReflection.optionalInsetsMethod = null;
            InsetsReflection.insetsLeftField = null;
            InsetsReflection.insetsTopField = null;
            InsetsReflection.insetsRightField = null;
            InsetsReflection.insetsBottomField = null;
            reflectionAvailable = false;
        }
    }
}
