/*
 * Shows the timer settings list and acts on its rows, keeping the shared TimerSettingsAdapter.Item
 * constants in step with stored preferences. updateList copies the auto-mute flag and the
 * formatted strike interval from shared preferences into the constants, then refreshes the
 * adapter. It runs when the view is created, after the strike interval dialog is dismissed and
 * after the permission dialog completes. Row actions open the strike interval dialog, hand
 * BackgroundImageFragment to the host, or store the auto-mute choice after checking the permission
 * reported by muteService. A picked image result is copied into app storage and its file URI saved
 * as the background preference.
 */
package co.welvotro.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.ui.module.view.InsightToolbar;
import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaScreen;
import co.welvotro.timer.ui.view.InsightDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DecimalFormat;

import unnamed.AppUtils;
import unnamed.BackgroundImageFragment;
import unnamed.BaseSettingsFragment;
import unnamed.FragmentHost;
import unnamed.MuteService;
import unnamed.MuteService.MuteCallback;
import unnamed.StrikeIntervalDialog;

/**
 * The settings screen for the timer, contains settings like strike interval, background image and auto-mute.
 */
public class TimerSettingsFragment extends BaseSettingsFragment implements TimerSettingsAdapter.OnItemActionListener {

    /**
     * Filled by the injection in onCreate and used for the auto-mute row, so it is set before any
     * row can be tapped.
     */
    public MuteService muteService;

    private TimerSettingsAdapter mAdapter;
    /**
     * Held in a field so onDetach can close it if it is still on screen.
     */
    private AlertDialog alertDialog;

    /**
     * Returns whether auto-mute is enabled.
     *
     * @param context
     *          Context to read from preferences.
     * @return `true` if auto-mute is enabled, `false` otherwise.
     */
    public static boolean isAutoMute(@Nullable Context context) {
        // A null context yields false without touching preferences; "sk_airplane" is the same key
        // onItemAction writes for the switch.
        return context != null && context.getSharedPreferences(InsightApplication.getPrefsName(), Context.MODE_PRIVATE)
                .getBoolean("sk_airplane", false);
    }

    /**
     * Gets the description for the "extra" text field in the settings list.
     */
    public static String getStrikeIntervalExtra(Context context) {
        int intervalMs = getStrikeInterval(context);
        // Converts milliseconds to seconds with one decimal: 2500 gives "2.5", and 500 gives "0.5"
        // because the "#0.0" pattern keeps the leading zero.
        String format = new DecimalFormat("#0.0").format(intervalMs / 1000F);
        return context.getString(R.string.ins_strike_interval_value, format);
    }

    /**
     * Falls back to 3000 ms when nothing has been stored.
     */
    public static int getStrikeInterval(@NonNull Context context) {
        return context.getSharedPreferences(InsightApplication.getPrefsName(), Context.MODE_PRIVATE)
                .getInt(InsightApplication.PREF_STRIKE_INTERVAL, 3000);
    }

    public static String getDoneMessage(@NonNull Context context) {
        // Falls back to "Timer Done" when no message is stored.
        return context.getSharedPreferences(InsightApplication.getPrefsName(), Context.MODE_PRIVATE)
                .getString("msg", "Timer Done");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection happens before the view exists, so muteService is ready by the time any row
        // action arrives.
        InsightApplication.Companion.getComponentLegacy().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        InsightToolbar toolbar = (InsightToolbar) view.findViewById(R.id.toolbar);
        toolbar.setCustomTitle(getString(R.string.ins_settings_timer));
        toolbar.setTitleStyle(InsightToolbar.TitleStyle.NormalRegular);

        // Runs before the adapter exists, so the enum constants already hold stored values at the
        // first bind and the refresh step is skipped.
        updateList();
        mAdapter = new TimerSettingsAdapter(getActivity(), this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // The enum gives the list a fixed number of rows.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Rebinding picks up changes made while the fragment was hidden, such as a new background
        // choice, which the adapter reads during bind.
        if (!hidden && mAdapter != null) {
            // refresh the list
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override public void onItemAction(TimerSettingsAdapter.Item item) {
        switch (item) {
            case BELL_STRIKE_INTERVAL:
                StrikeIntervalDialog dialog = new StrikeIntervalDialog(getContext());
                DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        // refresh values displayed in the list view
                        updateList();
                    }
                };
                // The dismiss listener goes on the dialog object held by StrikeIntervalDialog, so
                // closing it rereads the interval into the row's extra text.
                dialog.dialog.setOnDismissListener(listener);
                GaScreen.BELL_STRIKE_INTERVAL_LENGTH.hit(getActivity());
                // item.extra still holds the interval text from before any change made in the
                // dialog.
                InsightApplication.Companion.get(getActivity()).gaSettingsStrikeInterval(item.extra);
                break;
            case BACKGROUND_IMAGE:
                // Navigation happens only when the hosting context implements FragmentHost;
                // otherwise the tap does nothing.
                if (getContext() instanceof FragmentHost) {
                    ((FragmentHost) getContext()).onStartFragment(new BackgroundImageFragment());
                }
                break;
            case AUTO_MUTE:
                // item.checked was already set by the adapter's onCheckedChanged. Returning here
                // skips the preference write, and the dialog callback's updateList later puts the
                // stored value back on the switch.
                if (item.checked && !muteService.hasDndPermission()) {
                    showDndPermissionDialog();
                    return;
                }
                // apply writes asynchronously; isAutoMute reads the same key.
                getActivity()
                        .getSharedPreferences(InsightApplication.getPrefsName(), Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("sk_airplane", item.checked)
                        .apply();
                break;
            default:
                Log.w(TAG, "Unexpected item action on: " + item);
        }
    }

    private void showDndPermissionDialog() {
        // One callback serves both dialog buttons. Either way updateList rereads the stored flag,
        // which the blocked toggle never wrote.
        MuteCallback callback = new MuteCallback() {
            @Override
            public void onComplete() {
                //refresh values displayed in the list view
                updateList();
            }
        };

        alertDialog = muteService
                .createPermissionDialog(getContext(), getString(R.string.ins_timer_request_notif_policy_msg),
                        callback, getString(R.string.ins_voice_permission_camera_later), callback)
                .create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result ends here and leaves every setting unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            new StringBuilder("Request ").append(requestCode).append(" failed!");
            return;
        }

        switch (requestCode) {
            // picking an image
            case 1:
                // Request code 1 is the image pick; its result Intent carries the chosen content
                // URI.
                setBackgroundImage(data.getData());
                break;
        }
    }

    /** Copies the selected image and sets the URI to the corresponding pref key. */
    private void setBackgroundImage(Uri uri) {
        try {
            // Always the same file name, so each pick replaces the previous custom image.
            File fileObj = new File(getActivity().getFilesDir().getPath() + "/background_image");
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            // The old file is deleted only after the stream opened; a URI that cannot be opened
            // throws first and keeps the current image.
            fileObj.delete();

            AppUtils.copyStreamToFile(in, fileObj);
            // If the copy left no file, the preference keeps its previous value.
            if (!fileObj.exists()) return;

            // The preference stores a file URI of the private copy rather than the URI returned by
            // the picker.
            uri = Uri.fromFile(fileObj);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        getActivity().getSharedPreferences(InsightApplication.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putString("image", uri.toString())
                .apply();

        InsightDialog.Builder builder = new InsightDialog.Builder(getActivity())
                .setMessage(R.string.ins_background_success_message);
        // Lets the user dismiss the confirmation without pressing the button.
        builder.cancelable = true;
        builder.setNeutralButton(R.string.ins_close, null)
                .show();

        // log Google Analytics change
        GaEvent.SETTINGS_BG_IMAGE.fire(GaScreen.SETTINGS_TIMER, getActivity(), "Custom");
    }

    private void updateList() {
        // Both values come from preferences, so the rows show what is stored rather than what was
        // last tapped.
        TimerSettingsAdapter.Item.AUTO_MUTE.checked = isAutoMute(getActivity());
        TimerSettingsAdapter.Item.BELL_STRIKE_INTERVAL.extra = getStrikeIntervalExtra(getActivity());

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Closes a permission dialog still showing so it does not outlive the fragment's
        // attachment.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
