package co.welvotro.android.courses.model;

import java.io.Serializable;

/** A course as a page element lists it; its screens add the members they read. */
public class CourseMeta implements Serializable {
}
