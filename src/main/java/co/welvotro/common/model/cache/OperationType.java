/*
 * The two actions a CacheOperation can request: REFRESH or DELETE.
 */
package co.welvotro.common.model.cache;

import java.io.Serializable;

public enum OperationType implements Serializable {
    REFRESH, DELETE
}
