/*
 * Wraps a single donation amount attached to a comment entry, kept as text.
 */
package co.welvotro.common.model.comment;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

public class CommentEntryMetadata implements Serializable {

    private static final long serialVersionUID = 6642771003173881670L;

    @Getter
    @Setter
    private String amount_donated;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommentEntryMetadata that = (CommentEntryMetadata) o;

        // The comparison is textual, so "5" and "5.00" count as different amounts; two null
        // amounts are equal.
        return amount_donated != null ? amount_donated.equals(that.amount_donated) : that.amount_donated == null;
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, which agrees with equals treating two nulls as equal.
        return amount_donated != null ? amount_donated.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CommentEntryMetadata{" +
                "amount_donated='" + amount_donated + '\'' +
                '}';
    }
}
