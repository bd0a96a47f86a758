/*
 * Groups a comment thread's name and id with its publisher, one comment entry and a comment count.
 * An instance starts either empty or from a User plus a CommentThread, and its other fields are
 * set later through Lombok setters.
 */
package co.welvotro.common.model.comment;

import co.welvotro.common.model.user.User;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

public class Classroom implements Serializable {

    private static final long serialVersionUID = -6782850695241595658L;

    @Getter
    @Setter
    private String name;

    @Getter
    @Setter
    private User publisher;

    @Getter
    @Setter
    private CommentEntry comment;

    @Getter
    @Setter
    private String threadId;

    @Getter
    @Setter
    private Long commentCount;

    /**
     * Leaves every field null until the setters fill them.
     */
    public Classroom() {
    }

    /**
     * Copies only the thread's name and id and keeps no reference to the thread; comment and
     * commentCount stay null. A null thread throws NullPointerException.
     */
    public Classroom(User publisher, CommentThread thread) {
        this.publisher = publisher;
        this.name = thread.getName();
        this.threadId = thread.getId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Classroom that = (Classroom) o;

        // All five fields take part, so two classrooms with the same threadId still differ if,
        // say, their commentCount values are 3 and 4.
        if (threadId != null ? !threadId.equals(that.threadId) : that.threadId != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (publisher != null ? !publisher.equals(that.publisher) : that.publisher != null) return false;
        if (commentCount != null ? !commentCount.equals(that.commentCount) : that.commentCount != null)
            return false;
        return comment != null ? comment.equals(that.comment) : that.comment == null;
    }

    @Override
    public int hashCode() {
        int result = threadId != null ? threadId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (publisher != null ? publisher.hashCode() : 0);
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (commentCount != null ? commentCount.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Classroom{" +
                "threadId='" + threadId + '\'' +
                ", name='" + name + '\'' +
                ", publisher=" + publisher +
                ", comment=" + comment +
                ", commentCount=" + commentCount +
                '}';
    }
}
