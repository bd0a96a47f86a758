package co.welvotro.common.model.group;

import java.io.Serializable;

/** A group, as an activity names it; its screens add the members they read (the share screen: id, name). */
public class Group implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
