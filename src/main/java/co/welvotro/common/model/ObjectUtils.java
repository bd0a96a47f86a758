/*
 * Static helpers for equality that accepts nulls and for a varargs hash built with Arrays.hashCode
 * over all arguments.
 */
package co.welvotro.common.model;

import java.util.Arrays;

public class ObjectUtils {

    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

}
