/*
 * Describes one cache instruction: an action (op), the kind of cached entity it touches (target)
 * and a String reference. All three are nullable and set through Lombok-generated accessors.
 */
package co.welvotro.common.model.cache;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

public class CacheOperation implements Serializable {

    private static final long serialVersionUID = 3614868222557934356L;

    @Getter
    @Setter
    private OperationType op;

    @Getter
    @Setter
    private OperationTarget target;

    @Getter
    @Setter
    private String ref;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CacheOperation that = (CacheOperation) o;

        // Enum fields are compared with ==, which is exact for enum constants and also treats two
        // nulls as equal.
        if (op != that.op) return false;
        if (target != that.target) return false;
        return ref != null ? ref.equals(that.ref) : that.ref == null;
    }

    @Override
    public int hashCode() {
        // An enum's hashCode is identity-based, so this value can differ between JVM runs and
        // should not be stored or compared across processes.
        int result = op != null ? op.hashCode() : 0;
        result = 31 * result + (target != null ? target.hashCode() : 0);
        result = 31 * result + (ref != null ? ref.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CacheOperation{" +
                "op=" + op +
                ", target=" + target +
                ", ref='" + ref + '\'' +
                '}';
    }
}
