/*
 * Holds the home map's live state as Rx subjects, each exposed read-only through hide(). Map taps
 * go through a MapClickListener into a publish subject. The consumer classes below take results of
 * the stats and locations reads and push them into behavior subjects that the map and its labels
 * observe. The two error consumers only log, so a failed read leaves the values already held
 * unchanged.
 */
package unnamed

import co.welvotro.timer.data.InsightService
import co.welvotro.timer.data.model.library.MeditatorLocationsResponse
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/** The home's live map: who meditates where, and the community's counts. */
class TodayMapViewModel(@JvmField val insightService: InsightService, @JvmField val globalStatsRepository: GlobalStatsRepository) : BaseViewModel() {

    fun interface MapClickListener {
        fun onMapClicked()
    }

    /**
     * A PublishSubject does not replay, so a subscriber that arrives after a tap never sees that
     * tap.
     */
    private val mapClicksSubject = PublishSubject.create<Unit>()
    /** Taps on the map. */
    val mapClicks: Observable<Unit> = mapClicksSubject.hide()
    /**
     * The default listener feeds each tap into mapClicks; since the field is a var, assigning
     * another listener stops taps reaching that stream.
     */
    @JvmField var mapClickListener = MapClickListener { mapClicksSubject.onNext(Unit) }

    /**
     * BehaviorSubjects keep the latest value, so a label bound after the stats arrived shows them
     * at once.
     */
    @JvmField val totalMeditatorsSubject: BehaviorSubject<String> = BehaviorSubject.create()
    @JvmField val meditatingNowSubject: BehaviorSubject<String> = BehaviorSubject.create()
    @JvmField val meditationsTodaySubject: BehaviorSubject<String> = BehaviorSubject.create()
    @JvmField val meditatorLocationsResponseSubject: BehaviorSubject<MeditatorLocationsResponse> = BehaviorSubject.create()
    @JvmField val totalMeditatorsChanges: Observable<String> = totalMeditatorsSubject.hide()
    @JvmField val meditatingNowChanges: Observable<String> = meditatingNowSubject.hide()
    @JvmField val meditationsTodayChanges: Observable<String> = meditationsTodaySubject.hide()
    @JvmField val meditatorLocationsResponseChanges: Observable<MeditatorLocationsResponse> = meditatorLocationsResponseSubject.hide()
}

/** The counts read go to the map's labels. */
class `TodayMapViewModel$GlobalStatsConsumer`(private val viewModel: TodayMapViewModel) : Consumer<FormattedGlobalStats> {
    /**
     * Three separate emissions, so an observer of one count can see it updated before the other
     * two.
     */
    override fun accept(stats: FormattedGlobalStats) {
        viewModel.totalMeditatorsSubject.onNext(stats.totalMeditators)
        viewModel.meditatingNowSubject.onNext(stats.meditatingNow)
        viewModel.meditationsTodaySubject.onNext(stats.meditationsToday)
    }
}

/**
 * Only logs: the count subjects keep whatever they last held.
 */
object `TodayMapViewModel$GlobalStatsErrorConsumer` : Consumer<Throwable> {
    override fun accept(error: Throwable) = Logger2.error(error, "could not read the global stats")
}

/** The locations read go to the map. */
class `TodayMapViewModel$MeditatingLocationsConsumer`(private val viewModel: TodayMapViewModel) : Consumer<MeditatorLocationsResponse> {
    override fun accept(response: MeditatorLocationsResponse) = viewModel.meditatorLocationsResponseSubject.onNext(response)
}

object `TodayMapViewModel$MeditatingLocationsErrorConsumer` : Consumer<Throwable> {
    override fun accept(error: Throwable) = Logger2.error(error, "could not read the meditators' locations")
}
