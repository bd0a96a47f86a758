/*
 * Shows meditating friends as a pager of cards, one fragment per card. Each card keeps its data
 * only in its argument bundle, and the card property rebuilds the card from it on every read. The
 * thank and connect buttons send a request through InsightService. On success the changed flags
 * are written back to the arguments, the view is redrawn and the hosting activity is told. Keeping
 * the data in arguments lets a card restored by the state pager show the same flags.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import co.welvotro.android.InsightApplication
import co.welvotro.android.player.med_friends.model.MedFriendsUserCard
import co.welvotro.common.model.user.User
import co.welvotro.timer.data.InsightService
import co.welvotro.timer.data.model.api.MedFriendsRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import retrofit2.adapter.rxjava2.Result
import timber.log.Timber

/** The card pager of the meditating friends: one card a user. */
class AdapterMedFriendsCards(fragmentManager: FragmentManager, private val cards: List<MedFriendsUserCard>, private val playableId: String?) :
        FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * One page for each card, in list order.
     */
    override fun getCount() = cards.size

    /**
     * Each page gets a fresh fragment holding only the card's data in its arguments. The playable
     * id is passed along as well.
     */
    override fun getItem(position: Int): Fragment = FragmentMedFriendsUserCard.newInstance(cards[position], playableId)
}

/**
 * A meditating friend's card: who, how long they sat today; the user can thank them
 * or connect with them, which is sent to the server and reported to the screen.
 */
class FragmentMedFriendsUserCard : Fragment() {

    /** The screen hears of each card changed here. */
    interface MedFriendsUserCardActionListener {
        fun onMedFriendUserCardUpdated(medFriendsUserCard: MedFriendsUserCard)
    }

    private val disposables = CompositeDisposable()

    /**
     * Rebuilt from the arguments on each read, so flags written by send show up at the next read.
     * The user is rebuilt with its third field null.
     */
    private val card: MedFriendsUserCard
        get() = requireArguments().run {
            MedFriendsUserCard(User(getString(USER_ID), getString(USER_NAME), null), getLong(SECONDS), getBoolean(THANKED), getBoolean(CONNECTED))
        }

    /** The card flies back to the grid unless the device is a low-end one. */
    fun isAnimationDisabled(): Boolean = DeviceUtils.isLowEndDevice(requireContext())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.it_ui_fragment_med_friends_user_card, container, false)

    /**
     * Drawn once from the arguments. The buttons stay enabled until a success disables them, so
     * each tap before then sends another request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        show(view)
        // Looked up from the app component when the view is created.
        val service = InsightApplication.appComponent.get(InsightService::class.java)
        view.findViewById<View>(R.id.medFriendsCardThanks)!!.setOnClickListener {
            // The user id is read from the arguments at tap time.
            send(service.medFriendsSendThanks(MedFriendsRequest(card.user.id, null))) { it.copy(thanked = true) }
        }
        view.findViewById<View>(R.id.medFriendsCardConnect)!!.setOnClickListener {
            send(service.medFriendsAddFriends(MedFriendsRequest(card.user.id, null))) { it.copy(connected = true) }
        }
    }

    /**
     * Treats both a transport failure and a non-2xx response as failure. Failures are logged, and
     * the card is left unchanged.
     */
    private fun send(request: Observable<Result<Void>>, change: (MedFriendsUserCard) -> MedFriendsUserCard) {
        disposables.add(request.observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            if (result.isError || result.response()?.isSuccessful != true) {
                Timber.e(result.error(), "Med friends: the card's request failed")
                return@subscribe
            }
            // The change is applied to the card as it now stands in the arguments, so thanking
            // keeps an earlier connection and the other way round.
            val changed = change(card)
            // Written back into the arguments so the flags survive recreation and feed later reads
            // of card.
            requireArguments().putBoolean(THANKED, changed.thanked)
            requireArguments().putBoolean(CONNECTED, changed.connected)
            // Redraws only while a view exists, and tells the activity only if it implements the
            // listener.
            view?.let { show(it) }
            (activity as? MedFriendsUserCardActionListener)?.onMedFriendUserCardUpdated(changed)
        }, { Timber.e(it, "Med friends: the card's request failed") }))
    }

    /**
     * Reads the card once and draws its name and today's duration. Each button is disabled once
     * its action has succeeded.
     */
    private fun show(view: View) {
        val card = card
        view.findViewById<AppCompatTextView>(R.id.medFriendsCardName)!!.text = card.user.name
        view.findViewById<AppCompatTextView>(R.id.medFriendsCardDuration)!!.text = MedFriendsUtils.formatDuration(card.secondsToday)
        view.findViewById<View>(R.id.medFriendsCardThanks)!!.isEnabled = !card.thanked
        view.findViewById<View>(R.id.medFriendsCardConnect)!!.isEnabled = !card.connected
    }

    /**
     * Disposes requests still in flight so no answer reaches a destroyed view. clear keeps the
     * composite usable for the next view.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Argument keys: newInstance writes them, and the card property and send read them back.
     */
    companion object {
        private const val USER_ID = "user_id"
        private const val USER_NAME = "user_name"
        private const val SECONDS = "seconds"
        private const val THANKED = "thanked"
        private const val CONNECTED = "connected"
        private const val PLAYABLE_ID = "playable_id"

        /**
         * Copies the card's fields into the arguments, which are its only storage.
         */
        fun newInstance(card: MedFriendsUserCard, playableId: String?) = FragmentMedFriendsUserCard().apply {
            arguments = Bundle().apply {
                putString(USER_ID, card.user.id)
                putString(USER_NAME, card.user.name)
                putLong(SECONDS, card.secondsToday)
                putBoolean(THANKED, card.thanked)
                putBoolean(CONNECTED, card.connected)
                putString(PLAYABLE_ID, playableId)
            }
        }
    }
}
