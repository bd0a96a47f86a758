package co.welvotro.common.model.course;

import java.io.Serializable;

/** A course, as an activity names it; its screens add the members they read. */
public class Course implements Serializable {
}
