package unnamed

import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.courses.LanguageRepository
import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.courses.model.CoursePurchaseTier
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The home screen's course card: the app's free course in the content language (read from the
 * server once subscribed), and the card's clicks on it, tracked, which open it.
 */
class CourseCardViewModel(coursesRepository: CoursesRepository, languageRepository: LanguageRepository,
                          mParticleLogger: MParticleLogger) {

    class Tracker(private val mParticleLogger: MParticleLogger) {
        fun trackCourseCardClick(courseMeta: CourseMeta) = mParticleLogger.logCourseCardClick(courseMeta.id)
    }

    val tracker = Tracker(mParticleLogger)
    /** The course the card shows, once read. */
    var latestCourseMeta: CourseMeta? = null
    val refreshSubject: PublishSubject<CourseMeta> = PublishSubject.create()
    val courseCardClicks: Observable<CourseMeta> = refreshSubject.hide()

    val courseUpdates: Observable<CourseMeta> =
            coursesRepository.getCourses(languageRepository.getCurrentLanguage().isoCode)
                    .flattenAsObservable { courses -> courses.filter { it.purchaseTier == CoursePurchaseTier.INSIGHT_FREE_COURSE }.take(1) }
                    .doOnNext { latestCourseMeta = it }
                    .doOnError { Logger2.e("Try to load the course card but failed: $it") }
                    .onErrorResumeNext(Observable.empty())
}
