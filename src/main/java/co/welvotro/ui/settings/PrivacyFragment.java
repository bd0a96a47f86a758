/*
 * Backs the privacy settings screen: it fills the shared PrivacyAdapter.Item states from the
 * logged-in user, shows them in a list and reacts to toggles in onItemAction. The email permission
 * is read from the compliance API when the view is created and written back at once on each
 * toggle. The activity-privacy change is stored locally on toggle and pushed to the settings sync
 * endpoint only in onStop. The initial values captured in onCreate are kept across recreation
 * through the instance-state bundle, and onStop compares against them. Network calls run on the io
 * scheduler, deliver on the main thread and hand their Disposable to composeSubscription.
 */
package co.welvotro.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.ui.module.view.InsightToolbar;
import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.models.SettingSyncResponse;
import co.welvotro.timer2.backend.models.SettingSyncUpdateRequest;
import co.welvotro.timer2.backend.models.UserSetting;

import java.util.Arrays;

import unnamed.BaseSettingsFragment;
import unnamed.ComplianceRepository;
import unnamed.InsightApiResponse;
import unnamed.RequestExecutor;
import unnamed.LoggedInUser;
import unnamed.LoggedInUserRepository;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class PrivacyFragment extends BaseSettingsFragment implements PrivacyAdapter.ItemActionListener {

    /**
     * Bundle keys for the three initial values; changing them loses values saved under the old
     * keys.
     */
    private static final String STATE_MEDFRIENDS_SCREEN_VISIBLE = "MED-FRIENDS-INITIAL";
    private static final String STATE_ACTIVITY_FOR_FRIENDS_ONLY = "ACTIVITY-FOR-FRIENDS-ONLY";
    private static final String STATE_ALLOW_RECEIVE_EMAIL = "ALLOW-TO-RECEIVE-EMAIL";

    public LoggedInUserRepository loggedInUserRepository;
    public ComplianceRepository complianceRepository;

    private boolean initialMeditatedWithScreen;
    private boolean initialActivityVisibleByFriendsOnly;
    private boolean initialAllowToReceiveEmail;
    private PrivacyAdapter adapter;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before the repository fields are read just below.
        InsightApplication.Companion.getComponentLegacy().inject(this);

        // On first creation the user's activity privacy and the shared email toggle are captured.
        // onStop compares against these values to decide whether to save.
        if(savedInstanceState == null) {
            final LoggedInUser loggedInUser = loggedInUserRepository.getLoggedInUser();
            initialActivityVisibleByFriendsOnly = loggedInUser != null && loggedInUser.activityPrivate;
            // Read from the shared enum constant, so on first creation this is the state a
            // previous visit left behind, not a fresh server value.
            initialAllowToReceiveEmail = PrivacyAdapter.Item.CAN_WE_LOOP_YOU_IN_EMAIL.checked;
        } else {
            initialMeditatedWithScreen = savedInstanceState.getBoolean(STATE_MEDFRIENDS_SCREEN_VISIBLE, false);
            initialActivityVisibleByFriendsOnly = savedInstanceState.getBoolean(STATE_ACTIVITY_FOR_FRIENDS_ONLY, false);
            initialAllowToReceiveEmail = savedInstanceState.getBoolean(STATE_ALLOW_RECEIVE_EMAIL, false);

        }

    }

    private void checkIsAllowedToReceiveEmailStatus() {

        final ComplianceRepository repository = complianceRepository;
        final Single<InsightApiResponse<Boolean>> allowToSendEmail = repository.complianceApi.isAllowToSendEmail();
        // Unwraps the API response into the plain flag.
        final Single<Boolean> allowed = allowToSendEmail.map(repository.responseConverter::convert);

        // subscribeOn moves the API call to the io scheduler, and observeOn delivers the result on
        // the main thread, where the adapter may be touched.
        allowed.observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new SingleObserver<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean value) {
                                        // Rebinding shows the server's value; the adapter sets
                                        // it without reaching onItemAction, so nothing is sent back.
                                        PrivacyAdapter.Item.CAN_WE_LOOP_YOU_IN_EMAIL.checked = value ;
                                        if(adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        composeSubscription(d);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure the email toggle keeps the value set in
                                        // onViewCreated.
                                        Timber.e(e, "Allow to receive email api fails");
                                    }
                                });
    }

    private void updateIsAllowedToReceiveEmailStatus(final boolean state) {
        LoggedInUser user = loggedInUserRepository.getLoggedInUser();
        // Guests and signed-out users never send the email choice, though the toggle still changes
        // on screen.
        if(user == null || user.isGuest) {
            return;
        }
        // Sends the new state for the user's id; completion and failure are only logged, and the
        // toggle is not reverted on error.
        complianceRepository.setAllowToSendEmail(user.user.getId(), state).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        Timber.d("allow email status is updated");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        composeSubscription(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, " error in updating allow email status");
                    }
                });

    }

    private void saveSettings() {
        final RequestExecutor<SettingSyncUpdateRequest, SettingSyncResponse> endpoint = new RequestExecutor<SettingSyncUpdateRequest, SettingSyncResponse>() {};

        LoggedInUser user = loggedInUserRepository.getLoggedInUser();
        if(user == null || user.isGuest) {
            return;
        }

        // The value sent is read from the logged-in user, not from the enum toggle.
        final boolean activityIsPrivate = user.activityPrivate;
        final SettingSyncUpdateRequest request = new SettingSyncUpdateRequest().applyToken(user.user.getId());
        // A single setting keyed by the enum constant's name, so renaming
        // USER_SETTING_PRIVATE_ACTIVITY changes the key that is sent.
        request.userSettings = Arrays.asList(
                new UserSetting(PrivacyAdapter.Item.USER_SETTING_PRIVATE_ACTIVITY.toString(), activityIsPrivate)
        );
        request.verbose = true;

        endpoint.execute(request);

    }

    @Override



    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The captured initial values are saved here, not the current toggle states, so after
        // recreation onStop still compares against what the screen started with.
        outState.putBoolean(STATE_MEDFRIENDS_SCREEN_VISIBLE, initialMeditatedWithScreen);
        outState.putBoolean(STATE_ACTIVITY_FOR_FRIENDS_ONLY, initialActivityVisibleByFriendsOnly);
        outState.putBoolean(STATE_ALLOW_RECEIVE_EMAIL, initialAllowToReceiveEmail);

    }

    @Override


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final InsightToolbar toolbar = ((InsightToolbar) view.findViewById(R.id.toolbar));
        toolbar.setCustomTitle(getString(R.string.action_privacy));
        toolbar.setTitleStyle(InsightToolbar.TitleStyle.NormalRegular);

        final LoggedInUser loggedInUser = loggedInUserRepository.getLoggedInUser();
        final boolean isActivityPrivate = loggedInUser != null && loggedInUser.activityPrivate;
        // Both toggles are reset each time the view is created: the activity toggle from the user,
        // and the email toggle to true until checkIsAllowedToReceiveEmailStatus replaces it with
        // the server value.
        PrivacyAdapter.Item.USER_SETTING_PRIVATE_ACTIVITY.checked = isActivityPrivate;
        PrivacyAdapter.Item.CAN_WE_LOOP_YOU_IN_EMAIL.checked = true;

        final FragmentActivity activity = getActivity();
        adapter = new PrivacyAdapter(activity, this);

        final RecyclerView rv = (RecyclerView) view.findViewById(R.id.settings_list_rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);

        // Called after the adapter field is assigned, so onSuccess can refresh the list.
        checkIsAllowedToReceiveEmailStatus();
    }

    @Override
    public void onItemAction(PrivacyAdapter.Item item) {
        // Runs after PrivacyAdapter has stored the new state, so item.checked already holds the
        // user's choice; each change is also reported as an analytics event.
        switch(item) {
            case USER_SETTING_PRIVATE_ACTIVITY: {
                // Stored locally only; the server update for this setting waits for onStop.
                loggedInUserRepository.setActivityPrivate(item.checked);
                if(item.checked) {
                    mParticleLogger.trackActivityPrivateEnabled();
                }
                else {
                    mParticleLogger.trackActivityPrivateDisabled();
                }
                break;
            }
            case CAN_WE_LOOP_YOU_IN_EMAIL:
            {
                updateIsAllowedToReceiveEmailStatus(item.checked);
                if(item.checked)
                {
                    mParticleLogger.trackEmailContactAllowed();
                }
                else {
                    mParticleLogger.trackEmailContactDenied();
                }
                break;
            }
            // Any new constant added to PrivacyAdapter.Item throws here until it gets its own
            // case.
            default: throw new IllegalArgumentException("Unexpected enum: " + item);
        }
    }

    @Override

    public void onStop() {
        super.onStop();

        // If the toggle started false, was switched on and then off, checked is false again and
        // nothing is sent; if it started false and was left on, it is sent once. The email toggle
        // is not checked here because onItemAction already sent it.
        if(initialActivityVisibleByFriendsOnly != PrivacyAdapter.Item.USER_SETTING_PRIVATE_ACTIVITY.checked) {
            saveSettings();
        }
    }
}
