/*
 * Holds a thread's audio replies together with the thread id, the publisher's first name and two
 * counts. Class-level Lombok @Getter and @Setter generate accessors for each instance field from
 * the snake_case names as written, for example getThread_id. Equality and hashing cover all five
 * fields.
 */
package co.welvotro.common.model.comment;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class ClassroomAudioReplies implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thread_id;

    private String publisher_first_name;

    private Long comment_count;

    /**
     * Stored separately from audio_replies, and nothing here keeps it equal to the list's size, so
     * a list of 3 replies can sit beside a count of 40.
     */
    private Long audio_replies_count;

    private List<CommentEntry> audio_replies;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClassroomAudioReplies that = (ClassroomAudioReplies) o;

        if (thread_id != null ? !thread_id.equals(that.thread_id) : that.thread_id != null) return false;
        if (publisher_first_name != null ? !publisher_first_name.equals(that.publisher_first_name)
                : that.publisher_first_name != null)
            return false;
        if (comment_count != null ? !comment_count.equals(that.comment_count) : that.comment_count != null)
            return false;
        if (audio_replies_count != null ? !audio_replies_count.equals(that.audio_replies_count)
                : that.audio_replies_count != null)
            return false;
        // List equality goes element by element in order, so the same replies in a different order
        // make two instances unequal.
        return audio_replies != null ? audio_replies.equals(that.audio_replies) : that.audio_replies == null;
    }

    @Override
    public int hashCode() {
        int result = thread_id != null ? thread_id.hashCode() : 0;
        result = 31 * result + (publisher_first_name != null ? publisher_first_name.hashCode() : 0);
        result = 31 * result + (comment_count != null ? comment_count.hashCode() : 0);
        result = 31 * result + (audio_replies_count != null ? audio_replies_count.hashCode() : 0);
        // The list's hash depends on its contents. Adding a reply after the object is placed in a
        // HashSet, or used as a HashMap key, changes its hash, and the entry can then no longer be
        // found.
        result = 31 * result + (audio_replies != null ? audio_replies.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ClassroomAudioReplies{" +
                "thread_id='" + thread_id + '\'' +
                ", publisher_first_name='" + publisher_first_name + '\'' +
                ", comment_count=" + comment_count +
                ", audio_replies_count=" + audio_replies_count +
                ", audio_replies=" + audio_replies +
                '}';
    }
}
