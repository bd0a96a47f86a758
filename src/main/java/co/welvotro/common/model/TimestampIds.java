/*
 * Serializable holder that pairs a timestamp with a list of string ids. Either field may be null,
 * and equality, hashing and the text form are all derived from both fields.
 */
package co.welvotro.common.model;

import java.io.Serializable;
import java.util.List;

public class TimestampIds implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long timestamp;
    private List<String> ids;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimestampIds that = (TimestampIds) o;

        // Two instances are equal when each field pair is either both null or equal by value; the
        // lists are compared with List.equals, so the order of ids matters.
        return !(timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) &&
                !(ids != null ? !ids.equals(that.ids) : that.ids != null);

    }

    @Override
    public String toString() {
        return "TimestampIds{" +
                "timestamp=" + timestamp +
                ", ids=" + ids +
                '}';
    }

    @Override
    public int hashCode() {
        // The hash starts from the timestamp hash, multiplies by 31 and adds the ids hash, using 0
        // for a null field, so equal instances always hash alike.
        int result = timestamp != null ? timestamp.hashCode() : 0;
        result = 31 * result + (ids != null ? ids.hashCode() : 0);
        return result;
    }

}
