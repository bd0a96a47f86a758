/*
 * Runs the top-level settings list: it builds a SettingsAdapter and turns each selected row into
 * an action in onItemSelected. Most rows replace this fragment with a sub-screen through
 * replaceSelf, a few open external pages with intents, and logout first asks for confirmation in a
 * dialog. The list is rebound whenever the fragment resumes or is unhidden. A session sync starts
 * each time the fragment is created.
 */
package co.welvotro.ui.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.auth.ui.AuthenticationActivity;
import co.welvotro.android.ui.module.view.ActivityWebPage;
import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaScreen;
import co.welvotro.timer.ui.adapter.SettingsAdapter;
import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.sync.Synchronizer;
import co.welvotro.timer.ui.view.InsightDialog;

import unnamed.BaseSettingsFragment;
import timber.log.Timber;

/**
 * Lists the settings that can be changed.
 */
public class SettingsFragment extends BaseSettingsFragment implements SettingsAdapter.OnItemSelectedListener {

    private SettingsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts on every creation, including recreation after a configuration change.
        Synchronizer.syncSessions();
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentActivity activity = getActivity();
        // This fragment is passed as the selection listener, so row taps arrive in onItemSelected.
        adapter = new SettingsAdapter(activity, this);

        final RecyclerView rv = (RecyclerView) view.findViewById(R.id.settings_list_rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("%s setUserVisibleHint %s", getClass().getSimpleName(), isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter stays null until onViewCreated has run; the rebind refreshes every row when the
        // screen comes back to the front.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(SettingsAdapter.Item item) {
        switch(item) {

            case TIMER_SETTINGS:
                // The screen hit is recorded before navigating; the other sub-screens record none
                // here.
                GaScreen.SETTINGS_TIMER.hit(getActivity());
                replaceSelf(new TimerSettingsFragment(), true);
                break;

            case PRIVACY:
                // Every sub-screen is opened through the base class's replaceSelf with true as the
                // second argument.
                replaceSelf(new PrivacyFragment(), true);
                break;

            case DAILY_MEDITATION_REMINDER:
                replaceSelf(new DailyReminderFragment(), true);
                break;

            case HELP:
                replaceSelf(new HelpFragment(), true);
                break;
            case JOURNAL:
                replaceSelf(new JournalFragment(), true);
                break;
            case OPENING_SCREEN:
                replaceSelf(new OpeningScreenFragment(), true);
                break;
            case CONTACT:
            	// Opens the support request form inside the in-app web page activity.
            	final Intent contact = ActivityWebPage.Companion
                    .createIntent(getActivity(), "https://help.app-support.example/hc/en-us/requests/new", true);
                startActivity(contact);
                break;
            case RATE:
                final Activity activity = getActivity();
                final String app_packagename = activity.getPackageName();
                try {
                    // The store app's market: link is tried first; if no activity handles it, the
                    // same package id opens as a Google Play web page, for example package p
                    // becomes details?id=p in both cases.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_packagename)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_packagename)));
                }
                break;
            case FACEBOOK_PAGE:
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.facebook.com/exampleapp"));
                startActivity(intent);
                break;
            case LOGOUT:
                final InsightDialog.Builder builder = new InsightDialog.Builder(getActivity());
                builder.statusBarVisibility = InsightDialog.StatusBarVisibility.TRANSPARENT;
                final InsightDialog.Builder logoutBuilder = builder
                        .setTitle(R.string.dialog_title_logout)
                        .setMessage(R.string.dialog_message_logout)
                        .setPositiveButton((DialogInterface.OnClickListener) null)
                        .setNeutralButton(R.string.action_logout, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Order: dismiss the dialog, log the user out in the repository,
                                // record the logout event, start the authentication screen, then
                                // finish the hosting activity so Back does not return to settings.
                                dialog.dismiss();
                                getLoggedInUserRepository().logout();
                                final InsightApplication insight = InsightApplication.Companion.get(getActivity());
                                GaEvent.LOGOUT.fire(GaScreen.OPTIONS, (Context) insight);
                                Timber.d("gaOnLogout");
                                getActivity().startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                                getActivity().finish();
                            }
                        });
                logoutBuilder.cancelable = true;
                logoutBuilder.create().show();
                break;
            default:
                // Items without a case are only logged, not treated as errors.
                Log.w(TAG, "Unexpected item action on: "+item);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the same refresh is repeated here.
        if (!hidden) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
