package co.welvotro.common.model.comment;

import java.io.Serializable;

/**
 * Indicates what kind of item is being shared
 */
public enum ShareItemType implements Serializable {
    /**
     * Enums serialize by constant name, so renaming or removing one breaks previously stored
     * values.
     */
    PUBLISHER,
    LIBRARY_INTEREST,
    LIBRARY_ITEM,
    LIBRARY_TOPIC,
    COURSE_ITEM,
    DAILY_INSIGHT
}
