package co.welvotro.common.model.comment;

import java.io.Serializable;

/**
 * Indicates who should be the recipients of the share request
 */
public enum ShareTargetType implements Serializable {
    /**
     * Serialized by constant name, so renaming USERS or GROUPS breaks stored values.
     */
    USERS, GROUPS
}
