package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.welvotro.android.player.PlayableType
import co.welvotro.android.player.PlayerService
import co.welvotro.android.player.med_friends.model.MedDay
import co.welvotro.android.player.med_friends.model.MedFriendsCardsSection
import co.welvotro.android.player.med_friends.model.MedFriendsPageHeader
import co.welvotro.android.player.med_friends.model.MedFriendsPageSection
import co.welvotro.android.player.med_friends.model.MedFriendsPageSectionType
import co.welvotro.android.player.med_friends.model.MedFriendsResponse
import co.welvotro.android.player.med_friends.model.MedFriendsUserCard
import co.welvotro.common.model.user.User
import co.welvotro.timer.data.InsightService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * The meditating-friends screen after a session: sends the time meditated and shows
 * what the server answers (today's meditators, the user's week, the others who sat today), the grid
 * of users by section and the card pager of the user picked.
 */
class MedFriendsViewModel(private val insightService: InsightService, private val logger: ParticleLogger) {

    private val disposables = CompositeDisposable()
    private val header = MutableLiveData<MedFriendsPageHeader?>()
    private val avatar = MutableLiveData<String?>()
    private val extraTime = MutableLiveData<Long>()
    private val pageSection = MutableLiveData<MedFriendsPageSection>()
    private val cardsSection = MutableLiveData<MedFriendsCardsSection>()
    private var playableId: String? = null
    private var playableDuration = 0L
    private var sessionInfo: PlayerService.PlayerSessionInfo? = null
    private var sessionId = -1L
    private var sectionType = MedFriendsPageSectionType.EVERYONE
    /** Today's others, as cards (with what the user sent them). */
    private var cards: List<MedFriendsUserCard> = emptyList()

    fun setPlayable(playableId: String?, playableType: PlayableType, duration: Long) {
        this.playableId = playableId
        playableDuration = duration
    }

    /** The session played: the time beyond the playable's length is the extra time. */
    fun setPlayerSessionInfo(info: PlayerService.PlayerSessionInfo?) {
        sessionInfo = info
        if (info != null && playableDuration > 0) extraTime.value = maxOf(0L, info.secondsPlayed - playableDuration)
    }

    fun getExtraTime(): LiveData<Long> = extraTime

    /** Sends the session's time and loads the page (once a session). */
    fun getMedFriendsPageHeader(sessionId: Long): LiveData<MedFriendsPageHeader?> {
        if (this.sessionId != sessionId) {
            this.sessionId = sessionId
            // The playable's part of the session; time beyond it is sent as the extra time.
            load(sessionInfo?.secondsPlayed?.let { if (playableDuration > 0) minOf(it, playableDuration) else it } ?: playableDuration)
        }
        return header
    }

    /** The session ran on for extra seconds: they are sent too, and the page loaded again. */
    fun loadMedFriends(sessionId: Long, extraSeconds: Long) {
        this.sessionId = sessionId
        if (extraSeconds > 0) load(extraSeconds)
    }

    private fun load(meditatedSeconds: Long) {
        header.postValue(MedFriendsPageHeader(isLoading = true))
        disposables.add(insightService.getMedFriendsData(meditatedSeconds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val body = result.response()?.body()
                    if (body == null) Timber.e(result.error(), "Failed to load med friends") else show(body)
                }, { Timber.e(it, "Failed to load med friends") }))
    }

    private fun show(response: MedFriendsResponse) {
        val days = response.days.orEmpty()
        header.postValue(MedFriendsPageHeader(
                isLoading = false,
                totalUsersMeditatedToday = response.totalUsersMeditatedToday,
                numberOfConsecutiveMedDays = response.consecutiveDays,
                listOfMedDays = days.mapIndexed { i, day -> MedDay(day.title, day.meditated, i == days.size - 1) },
                userName = response.userName,
                durationOfMedCompletedToday = response.secondsToday))
        avatar.postValue(response.imageUrl)
        val kept = cards.associateBy { it.user.id }
        cards = response.friends.orEmpty().map { friend ->
            kept[friend.id]?.copy(secondsToday = friend.secondsToday)
                    ?: MedFriendsUserCard(User(friend.id, friend.name, null), friend.secondsToday)
        }
        pageSection.value = section()
    }

    fun getUserAvatar(): LiveData<String?> = avatar

    fun getMedFriendsPageSection(): LiveData<MedFriendsPageSection> = pageSection

    fun getMedFriendsCardsSection(): LiveData<MedFriendsCardsSection> = cardsSection

    private fun sectionCards() = cards.filter { sectionType == MedFriendsPageSectionType.EVERYONE || it.connected }

    private fun section() = MedFriendsPageSection(sectionType, sectionCards().map { it.user })

    fun onSectionSelected(type: MedFriendsPageSectionType) {
        sectionType = type
        pageSection.value = section()
    }

    /** The cards of the grid's users, opened at the one picked. */
    fun selectUser(user: User) {
        val shown = sectionCards()
        cardsSection.value = MedFriendsCardsSection(shown, maxOf(0, shown.indexOfFirst { it.user.id == user.id }))
    }

    /** A card changed (thanks or connect sent): kept, and the cards shown again. */
    fun updateUserCard(card: MedFriendsUserCard) {
        cards = cards.map { if (it.user.id == card.user.id) card else it }
        val current = cardsSection.value
        cardsSection.value = MedFriendsCardsSection(sectionCards(), current?.currentUserSelection ?: 0)
    }

    fun onRootLayoutClicked() = Timber.d("Med friends: background tapped")

    fun onCardPageSelected() = Timber.d("Med friends: card page selected")

    /** The session ends here: the page's requests end with it. */
    fun finishSession(dailyInsightCompletedToEnd: Boolean) {
        Timber.i("Med friends: session %s of %s finished (daily insight to the end: %s)", sessionId, playableId, dailyInsightCompletedToEnd)
        disposables.clear()
    }

    /** The user discards the session: it is not kept. */
    fun discardSession() {
        Timber.i("Med friends: session %s discarded", sessionId)
        disposables.clear()
    }
}
