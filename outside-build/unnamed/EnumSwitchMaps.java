/*
 * Two int lookup tables are sized from the arrays EnumUtils.enumValues returns for 7 and 6 and
 * filled in the static initializer so that index i holds i + 1. Each store sits in its own try
 * that swallows NoSuchFieldError, so one failed store does not stop the rest. Slots the
 * initializer does not write stay 0.
 */
package unnamed;

public abstract class EnumSwitchMaps {
    /**
     * Index i holds i + 1 for i from 0 to 6; the array needs at least seven slots, or the
     * initializer throws ArrayIndexOutOfBoundsException, which is not caught.
     */
    public static final int[] sevenValueMap;
    /**
     * Index i holds i + 1 for i from 0 to 5, with the same at-least-length requirement for six
     * slots.
     */
    public static final int[] sixValueMap;

    static {
        sevenValueMap = new int[EnumUtils.enumValues(7).length];
        try {
            sevenValueMap[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            sevenValueMap[1] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            sevenValueMap[2] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            sevenValueMap[3] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            sevenValueMap[4] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            sevenValueMap[5] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            sevenValueMap[6] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        sixValueMap = new int[EnumUtils.enumValues(6).length];
        try {
            sixValueMap[0] = 1;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            sixValueMap[1] = 2;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            sixValueMap[2] = 3;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            sixValueMap[3] = 4;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            sixValueMap[4] = 5;
        } catch (NoSuchFieldError unused12) {
        }
        try {
            sixValueMap[5] = 6;
        } catch (NoSuchFieldError unused13) {
        }
    }
}
