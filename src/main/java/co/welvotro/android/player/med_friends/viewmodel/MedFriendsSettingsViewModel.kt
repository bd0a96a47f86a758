package co.welvotro.android.player.med_friends.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.welvotro.android.player.med_friends.model.MedFriendsSettingsRequest
import co.welvotro.android.player.med_friends.model.MedFriendsSettingsResponse
import co.welvotro.timer.data.InsightService
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * The two meditating-friends privacy switches: read from the server once they are first asked
 * for, and each change stored there.
 */
class MedFriendsSettingsViewModel(private val insightService: InsightService) {

    private val settings = MutableLiveData<MedFriendsSettingsResponse>()
    private val disposables = CompositeDisposable()
    /** The switches as last set here; one not set yet is the stored one. */
    private var messagingDisabled: Boolean? = null
    private var featureDisabled: Boolean? = null
    private val updates = PublishSubject.create<MedFriendsSettingsRequest>()

    init {
        // Changes are stored one after another, in the order they were made; the stored settings
        // are read back after each, so the switches show what the server keeps.
        disposables.add(updates
                .concatMap { request ->
                    insightService.updateSettingsPreferences(request)
                            .flatMap { insightService.getSettingsPreferences(null) }
                            .doOnError { Timber.e(it, "Failed to store med friends settings") }
                            .onErrorResumeNext(Observable.empty())
                }
                .subscribe { settings.postValue(it) })
    }

    fun settingsData(): LiveData<MedFriendsSettingsResponse> {
        if (settings.value == null) {
            disposables.add(insightService.getSettingsPreferences(null)
                    .subscribe({ settings.postValue(it) }, { Timber.e(it, "Failed to load med friends settings") }))
        }
        return settings
    }

    fun setMessagingDisabled(disabled: Boolean) {
        messagingDisabled = disabled
        update(MedFriendsSettingsRequest(disabled, featureDisabled ?: settings.value?.entireFeatureDisabled ?: false))
    }

    fun setFeatureDisabled(disabled: Boolean) {
        featureDisabled = disabled
        update(MedFriendsSettingsRequest(messagingDisabled ?: settings.value?.messagingDisabled ?: false, disabled))
    }

    private fun update(request: MedFriendsSettingsRequest) = updates.onNext(request)
}
