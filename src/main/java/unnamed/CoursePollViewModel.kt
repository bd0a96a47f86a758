/*
 * Exposes each piece of poll screen state as an Observable over a subject; the
 * BehaviorSubject-backed ones hand new subscribers their latest value. The init block loads the
 * course, keeps the day's question, then fetches the answers. onAnswers is the one place that
 * turns an answer set into the option list, total count and button states, and both answering and
 * reloading reuse it. All subscriptions share one CompositeDisposable, which the exits observable
 * clears.
 */
package unnamed

import co.welvotro.android.courses.model.CourseDayAnswers
import co.welvotro.android.courses.model.CourseDayQuestion
import co.welvotro.android.courses.model.CourseDayQuestionOption
import co.welvotro.android.courses.model.CourseDayQuestionWithAnswer
import co.welvotro.android.share.ShareTarget
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The poll of a course day: its question and tip, the options with how often each was chosen, and
 * the user's answer. Answering locks the screen until the server has it; the forward button is
 * enabled once the user has answered.
 */
class CoursePollViewModel(
        val courseId: String,
        val courseDayId: String,
        private val coursesRepository: CoursesRepository,
        @Suppress("unused") private val mParticleLogger: ParticleLogger,
        exits: Observable<Unit>) {

    /** The poll answers are kept by the courses API. */
    val pollRepository: CoursesRepository = coursesRepository
    private val disposables = CompositeDisposable()
    /**
     * Set inside the load chain before the answers arrive. onAnswers ignores answers while this is
     * null, so nothing is shown until the question has loaded.
     */
    private var question: CourseDayQuestion? = null

    private val questionTextSubject = BehaviorSubject.create<String>()
    private val tipsTextSubject = BehaviorSubject.create<String>()
    private val answersSubject = BehaviorSubject.create<CourseDayAnswers>()
    private val questionsWithAnswersSubject = BehaviorSubject.create<List<CourseDayQuestionWithAnswer>>()
    private val responseCountSubject = BehaviorSubject.create<Long>()
    /**
     * Starts false, so the forward button is disabled and forwardAction does nothing until answers
     * with a user choice arrive.
     */
    private val forwardButtonEnabledSubject = BehaviorSubject.createDefault(false)
    private val closeButtonVisibleSubject = BehaviorSubject.createDefault(false)
    /**
     * Also stops selectQuestionOption from sending a second answer while one is in flight.
     */
    private val screenLockedSubject = BehaviorSubject.createDefault(false)
    private val overflowIconVisibleSubject = BehaviorSubject.createDefault(false)
    private val downloadButtonVisibleSubject = BehaviorSubject.createDefault(false)
    private val finishSubject = PublishSubject.create<Unit>()
    private val backSubject = PublishSubject.create<Unit>()
    private val exitSubject = PublishSubject.create<Unit>()
    private val shareTargetsSubject = PublishSubject.create<ShareTarget>()

    val questionText: Observable<String> = questionTextSubject.hide()
    val tipsText: Observable<String> = tipsTextSubject.hide()
    /** The answers as the server has them, each time they change. */
    val answers: Observable<CourseDayAnswers> = answersSubject.hide()
    val questionsWithAnswers: Observable<List<CourseDayQuestionWithAnswer>> = questionsWithAnswersSubject.hide()
    val responseCount: Observable<Long> = responseCountSubject.hide()
    val forwardButtonEnabled: Observable<Boolean> = forwardButtonEnabledSubject.hide()
    val closeButtonVisible: Observable<Boolean> = closeButtonVisibleSubject.hide()
    val screenLocked: Observable<Boolean> = screenLockedSubject.hide()
    val overflowIconVisible: Observable<Boolean> = overflowIconVisibleSubject.hide()
    val downloadButtonVisible: Observable<Boolean> = downloadButtonVisibleSubject.hide()
    val finishEvents: Observable<Unit> = finishSubject.hide()
    val backEvents: Observable<Unit> = backSubject.hide()
    val exitEvents: Observable<Unit> = exitSubject.hide()
    val shareTargets: Observable<ShareTarget> = shareTargetsSubject.hide()

    init {
        // Clearing disposes every subscription, this one included. The container stays usable, so
        // later additions still work.
        exits.subscribe { disposables.clear() }.addTo(disposables)
        coursesRepository.getCourse(courseId)
                .flatMap { course ->
                    val day = course.courseDays.firstOrNull { it.id == courseDayId }
                    // Written before the null check, so a missing day or poll leaves question null
                    // and later onAnswers calls do nothing.
                    question = day?.question
                    // A missing day, or a day without a question, becomes an error. The
                    // subscriber's error branch logs it, and no state is emitted.
                    if (day?.question == null) Single.error(IllegalStateException("course $courseId has no poll on day $courseDayId"))
                    else coursesRepository.getAnswers(courseId, courseDayId)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    question?.let { q ->
                        questionTextSubject.onNext(q.text)
                        // A question without tips still emits, as an empty string.
                        tipsTextSubject.onNext(q.tips ?: "")
                    }
                    // The overflow icon is shown only after a successful load.
                    overflowIconVisibleSubject.onNext(true)
                    onAnswers(it)
                }, { Logger2.e("Try to load the course poll but failed: $it") })
                .addTo(disposables)
    }

    private fun onAnswers(courseDayAnswers: CourseDayAnswers) {
        val options = question?.options ?: return
        answersSubject.onNext(courseDayAnswers)
        questionsWithAnswersSubject.onNext(options.map {
            // Options missing from counts get 0. For example, counts {a: 3} with options a and b
            // gives 3 and 0, and only the option whose id equals userAnswer is marked chosen.
            CourseDayQuestionWithAnswer(it, courseDayAnswers.counts[it.id] ?: 0L, it.id == courseDayAnswers.userAnswer)
        })
        // The total sums every counted id, including any that is not among the question's options.
        responseCountSubject.onNext(courseDayAnswers.counts.values.sum())
        // A null userAnswer means not answered. Both buttons follow it, so they turn off again if
        // a reload shows the answer gone.
        val answered = courseDayAnswers.userAnswer != null
        forwardButtonEnabledSubject.onNext(answered)
        closeButtonVisibleSubject.onNext(answered)
    }

    /** Answers the poll with the option; the screen is locked until the server has it. */
    fun selectQuestionOption(option: CourseDayQuestionOption) {
        if (screenLockedSubject.value == true) return
        screenLockedSubject.onNext(true)
        // doFinally releases the lock on success, error and disposal alike, so a failed answer
        // does not leave the screen locked.
        coursesRepository.answer(courseId, courseDayId, option.id)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { screenLockedSubject.onNext(false) }
                .subscribe({ onAnswers(it) }, { Logger2.e("Try to answer the course poll but failed: $it") })
                .addTo(disposables)
    }

    /** Forward leaves the poll once it was answered. */
    fun forwardAction() {
        // Checks the same flag the button shows, so a call made before answering is ignored.
        if (forwardButtonEnabledSubject.value == true) finishSubject.onNext(Unit)
    }

    /** Nothing of the poll is kept on the device, so there is no download to remove. */
    fun removeDownload() {
        downloadButtonVisibleSubject.onNext(false)
    }

    /** The user's answer was dropped: the poll is read again. */
    fun onAnswerRemoved() {
        // Re-reads from the server instead of clearing locally, so counts and buttons reflect the
        // server's current state through onAnswers.
        coursesRepository.getAnswers(courseId, courseDayId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onAnswers(it) }, { Logger2.e("Try to reload the course poll but failed: $it") })
                .addTo(disposables)
    }
}
