package co.welvotro.common.model.group;

import java.io.Serializable;

/** A group, as an activity names it; its screens add the members they read. */
public class Group implements Serializable {
}
