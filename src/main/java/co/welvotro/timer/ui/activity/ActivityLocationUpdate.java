/*
 * Lets the logged-in user pick a city or clear it, and saves the choice. Each selection first logs
 * an added or removed event for analytics, then runs one Completable chain: a server request,
 * retried on error, then a local update of the logged-in user, then an update notification. The
 * chain is observed on the main thread. Success returns the city as the activity result and sets a
 * preference flag; failure only logs. Either way the activity finishes, so at most one update runs
 * for each time the screen is opened.
 */
package co.welvotro.timer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.welvotro.android.common.model.City;
import co.welvotro.android.common.model.Location;
import co.welvotro.android.users.UsersApi;
import co.welvotro.android.users.UsersApi.GeneralResponseCompletableMapper;
import co.welvotro.android.users.UsersApi.GeneralResponseCompletableFallback;
import co.welvotro.timer.data.model.api.UpdateUserProfileRequest;
import co.welvotro.timer.ui.view.InsightCitySearchView;

import com.google.gson.JsonObject;

import unnamed.KeyboardUtils;
import unnamed.LoggedInUser;
import unnamed.LoggedInUserRepository;
import unnamed.Logger2;
import unnamed.R2;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;

public class ActivityLocationUpdate extends BaseActivity {

    private InsightCitySearchView citySearchView;
    /**
     * Starts as the user's saved city and is overwritten on each selection, so it decides both the
     * log event and the value returned.
     */
    private City selectedCity;

    public static Intent createIntent(Context context) {
        return new Intent(context, ActivityLocationUpdate.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.it_activity_location_update);

        LoggedInUser u = loggedInUserRepository.getLoggedInUser();

        // Without a logged-in user the screen closes at once; returning here keeps the later code
        // from using u.
        if (u == null) {
            finish();
            return;
        }

        citySearchView = (InsightCitySearchView) findViewById(R2.id.city_search_view);
        selectedCity = u.user.getLocation();

        if (selectedCity != null) {
            citySearchView.setCityData(selectedCity);
        }

        citySearchView.setCitySearchListener(new InsightCitySearchView.CitySelectionListener() {
            @Override
            public void onCitySelected(final City city) {
                // A removal is logged for the old city whenever one existed, even if a new city
                // replaces it; for example changing from city A to city B logs only the removal of
                // A. Nothing is logged when both are null. A missing name falls back to an empty
                // string and missing coordinates to zero.
                if (selectedCity == null && city != null) {
                    Location loc = city.getLocation();
                    mParticleLogger.logLocationAdded(city.getName() != null ? city.getName() : "",
                            String.valueOf(loc != null ? loc.getLat() : 0),
                            String.valueOf(loc != null ? loc.getLon() : 0));
                } else if (selectedCity != null) {
                    Location loc = selectedCity.getLocation();
                    mParticleLogger.logLocationRemoved(selectedCity.getName() != null ? selectedCity.getName() : "",
                            String.valueOf(loc != null ? loc.getLat() : 0),
                            String.valueOf(loc != null ? loc.getLon() : 0));
                }
                // Updated before the request so that onComplete returns the new city, or null when
                // cleared.
                selectedCity = city;
                getProgressDialogHandler().show(R2.string.label_loading);
                KeyboardUtils.hideKeyboard(ActivityLocationUpdate.this.getWindow());
                Completable locationUpdate;
                if (selectedCity == null) {
                    // No city chosen: clear the location on the server, then update the local user
                    LoggedInUserRepository repository = loggedInUserRepository;
                    UsersApi usersApi = repository.usersApi;
                    JsonObject body = new JsonObject();
                    // Clearing is sent as an empty location string rather than a missing key.
                    body.addProperty("location", "");
                    // retry resubscribes to the server call up to retryTimes times on error;
                    // andThen makes the local clear and the notification run only after the server
                    // call completes without error.
                    locationUpdate = usersApi.usersApiRetrofit.removeLocation(body).retry(usersApi.retryTimes)
                            .flatMapCompletable(GeneralResponseCompletableMapper.INSTANCE)
                            .andThen(Completable.fromCallable(new LoggedInUserRepository.LocationClearedCallable(repository)))
                            .andThen(repository.notifyLoggedInUserUpdated());
                } else {
                    // Send the chosen city's id to the server, then update the local user
                    LoggedInUserRepository repository = loggedInUserRepository;
                    City newCity = selectedCity;
                    Long id = newCity.getId();
                    // A city without an id cannot be sent, so an error Completable routes straight
                    // to onError, which logs and finishes without setting a result.
                    if (id != null) {
                        UpdateUserProfileRequest request = new UpdateUserProfileRequest();
                        // The server receives the city id as a decimal string.
                        request.setLocation(String.valueOf(id.longValue()));
                        UsersApi usersApi = repository.usersApi;
                        // Same order as the clearing branch: server update with retries, then
                        // saving the city locally, then the notification.
                        locationUpdate = usersApi.usersApiRetrofit.updateUser(request).retry(usersApi.retryTimes)
                                .flatMapCompletable(GeneralResponseCompletableFallback.INSTANCE)
                                .andThen(Completable.fromCallable(new LoggedInUserRepository.LocationSavedCallable(repository, newCity)))
                                .andThen(repository.notifyLoggedInUserUpdated());
                    } else {
                        locationUpdate = Completable.error(new Exception("Failed to get id from city " + newCity));
                    }
                }
                // observeOn moves the callbacks to the main thread, where setResult and finish are
                // called.
                Disposable subscription = locationUpdate.observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        Intent resultIntent = new Intent();
                        // When the location was cleared this extra is null.
                        resultIntent.putExtra("intent_key_location", selectedCity);
                        setResult(RESULT_OK, resultIntent);

                        // The flag is written only on success, so a failed update leaves the
                        // preference unchanged.
                        getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit()
                                .putBoolean("pk_updated_user_location", true).apply();

                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.log(e, "Failed to update location");

                        // The result is not set on this path, so the caller gets the platform
                        // default of cancelled.
                        finish();
                    }
                });

                // Handed to composeSubscription so the subscription is kept by the activity rather
                // than dropped here.
                ActivityLocationUpdate.this.composeSubscription(subscription);
            }
        });

        // Logged once per onCreate, and only when a user is logged in, since the early return
        // skips it.
        mParticleLogger.logLocationUpdateOpened();
    }

}
