package unnamed;

import java.io.Serializable;

/** A course's summary as a page element lists it; its screens add the members they read. */
public class CourseSummary2 implements Serializable {
}
