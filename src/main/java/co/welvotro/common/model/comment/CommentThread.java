package co.welvotro.common.model.comment;

import java.io.Serializable;

/** A comment thread of a course: its id and name (a classroom is made from it). */
public class CommentThread implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
