/*
 * Keeps the donation screen's state in Rx subjects that the activity observes. donate looks for a
 * held, unconsumed purchase of the chosen SKU and passes it, with the current note, to the
 * repository on the io scheduler. Success calls refresh, and any failure emits on
 * purchaseFailures. publish sends this thread's public notes, capped at shown, and all of its
 * private notes.
 */
package co.welvotro.android.donations.viewmodel

import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.donations.model.DonationNote
import co.welvotro.android.donations.model.DonationPurchasable
import co.welvotro.android.users.User
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.DonationRepository
import unnamed.LoggedInUserRepository

/**
 * A publisher's donation screen: a donation is a store purchase (billing answers unpaid, so it
 * fails unless a purchase of its SKU is held); a processed donation's note joins the gratitude
 * list of the thread (public notes) or the donor's own list (private ones).
 */
class DonationsViewModel(
        private val donationRepository: DonationRepository,
        private val loggedInUserRepository: LoggedInUserRepository,
        private val publisherId: String,
        private val threadId: String) {

    val donationNote: BehaviorSubject<DonationNote> = BehaviorSubject.createDefault(DonationNote("", false))
    val comments: BehaviorSubject<List<CommentEntry>> = BehaviorSubject.create()
    val secondaryComments: BehaviorSubject<List<CommentEntry>> = BehaviorSubject.create()
    val showLoading: PublishSubject<Unit> = PublishSubject.create()
    val purchaseFailures: PublishSubject<Unit> = PublishSubject.create()
    private val disposables = CompositeDisposable()
    /**
     * shown is how many public notes publish sends. It grows by PAGE on each loadMore and goes
     * back to PAGE on refresh.
     */
    private var shown = PAGE

    fun refresh() {
        showLoading.onNext(Unit)
        shown = PAGE
        publish()
    }

    fun loadMore() {
        // shown grows only while some notes are still hidden. With 45 public notes it goes 20, 40,
        // 60 and then stops, and the last step shows all 45.
        if (shown < notes(false).size) {
            shown += PAGE
            publish()
        }
    }

    fun setNote(note: DonationNote) = donationNote.onNext(note)

    fun donate(purchasable: DonationPurchasable, amount: String, currency: String) {
        // A purchase must already be held. Without an unconsumed purchase of this SKU, the
        // donation fails at once and the repository is never called.
        val record = donationRepository.purchaseStorage.unconsumedPurchases
                .firstOrNull { it.sku == purchasable.purchasable.sku }
        if (record == null) {
            purchaseFailures.onNext(Unit)
            return
        }
        // donationNote was created with a default, so it holds a value here as long as nothing has
        // completed or errored the subject.
        val note = donationNote.value!!
        // The work runs on Schedulers.io(), so the refresh called on success emits from that
        // thread. The activity moves those emissions to the main thread.
        disposables.add(donationRepository.processDonation(purchasable, DonationRepository.createResult(record, amount, currency),
                publisherId, note.noteText, note.isPrivateNote, threadId)
                .subscribeOn(Schedulers.io())
                .subscribe({ refresh() }, { purchaseFailures.onNext(Unit) }))
    }

    private fun notes(private: Boolean): List<CommentEntry> {
        // With no logged-in user, every entry gets a User built from empty and null values.
        val donor = loggedInUserRepository.loggedInUser?.user ?: User("", null, "", null)
        // Donations with an empty message are dropped, and a missing purchase date becomes 0.
        return donationRepository.processedDonations
                .filter { it.gratitudeThreadId == threadId && it.isPrivate == private && it.gratitudeMessage.isNotEmpty() }
                .map { CommentEntry(it.donationId, it.gratitudeMessage, null, donor, it.purchaseDate ?: 0L) }
    }

    private fun publish() {
        // The cap applies only to public notes. Private notes are always sent in full.
        comments.onNext(notes(false).take(shown))
        secondaryComments.onNext(notes(true))
    }

    companion object {
        const val PAGE = 20
    }
}
