package unnamed;

import co.welvotro.android.firebase.models.CourseSummary;

import io.reactivex.Single;

/** Reads courses from the courses API, as summaries. */
public class MeditationRepository {
    private final CoursesRepository coursesRepository;

    public MeditationRepository(CoursesRepository coursesRepository) {
        this.coursesRepository = coursesRepository;
    }

    public Single<CourseSummary> getCourseSummary(String courseId) {
        return coursesRepository.getCourse(courseId)
                .map(course -> new CourseSummary(course.getCourseMeta().getId(), course.getCourseMeta().getTitle()));
    }
}
