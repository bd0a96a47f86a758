package unnamed;

/** The courses of the old app, as the graph hands them to their screens; the course screens add the members they call. */
public class CoursesRepository {
}
