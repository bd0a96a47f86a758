/*
 * Hosts the list-based editor for interval bells. It reads the execution duration, both rings and
 * the volume from its arguments and keeps the edited markers in the public markers list. Two child
 * fragments, an empty placeholder and a markers view, share one container; tapping the background
 * image switches between them while a cross-fade drawable animates, and updateEmptyState forces
 * the empty view whenever the list is empty. New or edited markers arrive through onActivityResult
 * from the interval editor, and deletion goes through a confirmation dialog whose positive button
 * calls back into this fragment. buildConfiguration turns the current list into a
 * BellsConfiguration with a text summary.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.welvotro.android.InsightApplication;
import com.dortevik.zentimerlite2.R;
import co.welvotro.timer2.model.BellsConfiguration;
import co.welvotro.timer2.model.Configuration;
import co.welvotro.timer2.model.DurationConfiguration;
import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.random.RandomIntervalBellsFragment;
import co.welvotro.timer.ui.view.InsightDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BaseFragment3;
import unnamed.BellsFragment;
import unnamed.CrossFadeDrawable;
import unnamed.EmptyFragment;
import unnamed.MarkersFragment;
import unnamed.MenuAdapter;
import unnamed.OptionsPopup;
import unnamed.ProgressHost;

public class ListedIntervalBellsFragment extends BaseFragment3<IntervalBellsActivity>
        implements DialogInterface.OnClickListener,
        View.OnClickListener, ProgressHost,
        MenuAdapter.OnItemSelectedListener {

    /**
     * Used as the prefix of the argument error messages thrown from onCreate.
     */
    public static final String CLASS_NAME = ListedIntervalBellsFragment.class.getName();

    /**
     * Entries of the overflow popup menu; onClick offers only SWITCH_TO_RANDOM while the marker
     * list is empty and both entries otherwise.
     */
    public enum MoreItems implements MenuAdapter.Item {
        DELETE_ALL,
        SWITCH_TO_RANDOM;

        @Override
        public final String getLabel() {
            // Labels are looked up from string resources through the application instance on every
            // call rather than being cached.
            switch (this) {
                case DELETE_ALL:
                    return InsightApplication.instance.getString(R.string.listed_intervals__more_menu__delete);
                case SWITCH_TO_RANDOM:
                    return InsightApplication.instance.getString(R.string.listed_intervals__more_menu__switch_to_random);
                default:
                    throw new IllegalArgumentException("Unexpected enum: " + this);
            }
        }
    }

    /**
     * Bundle keys written by onSaveInstanceState and read back in onViewStateRestored.
     */
    private static final String STATE_MARKERS = "state_markers";
    private static final String STATE_CURRENT_FRAGMENT = "state_current_fragment";

    public DurationConfiguration durationConfiguration;
    public Ring startingBellRing;
    public Ring endBellRing;
    /**
     * Required argument; onCreate treats the default of -1 as missing.
     */
    private int volume;

    /**
     * The configuration passed in the arguments, if it was a BellsConfiguration;
     * buildConfiguration reuses and overwrites it, or creates a new one when this is null.
     */
    @Nullable
    private BellsConfiguration configuration;

    /**
     * Working list of markers, filled from the incoming configuration on first creation and
     * replaced by the saved list after recreation.
     */
    public ArrayList<Marker> markers = new ArrayList<>();

    private ImageView backgroundImage;
    private CrossFadeDrawable crossFadeTransition;

    private OptionsPopup menu;
    /**
     * Whichever child is currently shown; marker additions, clears and refreshes from results and
     * from the dialog are forwarded to it.
     */
    @Nullable private BellsFragment currentFragment;
    EmptyFragment emptyFragment;
    private MarkersFragment markersFragment;

    @Override
    public final void onItemSelected(Object item) {
        // The cast relies on the adapter holding only MoreItems, which is all that onClick puts
        // into it.
        switch ((MoreItems) item) {
            case DELETE_ALL:
                // This only asks for confirmation. The clearing happens in
                // onClick(DialogInterface, int) because this fragment is the positive button's
                // listener, while cancel just closes the dialog.
                new InsightDialog.Builder(getContext())
                        .setTitle(R.string.listed_intervals__more_menu__delete)
                        .setMessage(R.string.listed_intervals__more_menu__delete_all_message)
                        .setNegativeButton(R.string.global__cancel, null)
                        .setPositiveButton(R.string.listed_intervals__more_menu__delete_all_positive, this)
                        .setCancelable(true)
                        .show();
                break;
            case SWITCH_TO_RANDOM: {
                // Random mode needs a usable duration. A zero duration and a duration too short
                // for even one random bell are rejected with different errors before the activity
                // switches fragments.
                if (durationConfiguration.isZeroDuration()) {
                    getBaseActivity()
                            .showError(R.string.error__invalid_execution_duration);
                } else if (RandomIntervalBellsFragment.getMaxRandomCount(durationConfiguration) == 0) {
                    getBaseActivity()
                            .showError(R.string.error__duration_too_short);
                } else {
                    getBaseActivity().switchFragment();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unexpected enum: " + item);
        }
        // Reached for both menu entries, so the popup closes whether the action went ahead, showed
        // an error or opened the dialog.
        menu.dismiss();
    }

    /**
     * Adds a text description of the markers to the configuration itself.
     * @return the same configuration, or null if it has no markers
     */
    public static BellsConfiguration applyRepresentation(BellsConfiguration config,
                                                         DurationConfiguration duration) {
        // Mutates and returns the given object rather than a copy; an empty marker list yields
        // null instead of a configuration with an empty summary.
        if (AppUtils.isEmpty(config.markers)) return null;
        else config.representation = describeMarkers(config.markers, duration);
        return config;
    }

    /**
     * Builds the one-line summary by counting bells that fall strictly inside the execution
     * duration. markerCount counts single bells and times counts repeat occurrences, where -1
     * means an unbounded repeat. For example, one single marker plus a repeating one whose
     * computeRepeatIndex is 2 gives markerCount 1 and times 3. The total of 4 then uses the count
     * format if AppUtils.isPlural(4) holds, and the singular format otherwise.
     */
    private static String describeMarkers(@Nullable List<Marker> markers,
                                          DurationConfiguration duration) {
        int times = 0;
        int markerCount = 0;
        if (markers != null) {
            for (Marker marker : markers) {
                final long startOffset = marker.computeStartOffset(duration.executionDuration);
                // Bells at or before the start are not counted.
                if (startOffset <= 0) continue;
                // Bells at or past the end are dropped, but only for a positive duration; with a
                // zero duration this check is skipped.
                if (startOffset >= duration.executionDuration && duration.executionDuration > 0) continue;
                if (!marker.hasRepeats()) markerCount++;
                else if (!marker.mBeforeEnd && times >= 0) {
                    int iterations = marker.computeRepeatIndex(duration.executionDuration);
                    // A negative repeat index marks an unbounded repeat, so the total becomes
                    // infinite; otherwise the index plus one is the occurrence count, e.g. an
                    // index of 0 adds 1.
                    if (iterations < 0) times = -1;
                    else times += iterations + 1;
                }
            }
        }

        // Also reached when markers is null or every marker was filtered out.
        if (times == 0 && markerCount == 0)
            return InsightApplication.instance.getString(R.string.interval_bells__configurations__none_description);
        else if (times < 0) {
            String iterationsString = InsightApplication.instance.getString(R.string.symbol__infinite);
            if (markerCount == 0) // just repeats
                return AppUtils.getString(R.string.interval_bells__interval_duration_format, new Object[]{iterationsString});
            else // both
                return AppUtils.getString(R.string.interval_bells__interval_count_format, new Object[]{iterationsString});
        }

        int totalIntervalCount = markerCount + times;
        String totalCountString = String.valueOf(totalIntervalCount);
        // For finite totals the wording follows the mix: only repeats, only single bells, or both,
        // where the singular form is used when the total is not plural.
        if (markerCount == 0) // just repeats
            return AppUtils.getString(R.string.interval_bells__interval_duration_format, new Object[]{totalCountString});
        else if (times == 0) // just markers
            return AppUtils.getString(R.string.interval_bells__interval_event_format, new Object[]{totalCountString});
        else if (AppUtils.isPlural(totalIntervalCount)) // both
            return AppUtils.getString(R.string.interval_bells__interval_count_format, new Object[]{totalCountString});
        else
            return AppUtils.getString(R.string.interval_bells__interval_singular_format, new Object[]{totalCountString});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All four arguments are mandatory and checked first, so a launch without them fails here
        // rather than later in the view code.
        if (getArguments() == null)
            throw new IllegalStateException(CLASS_NAME + " cannot be started without arguments!");
        durationConfiguration = getArguments().getParcelable("arg_execution_duration");
        startingBellRing = getArguments().getParcelable("arg_starting_bell_ring");
        endBellRing = getArguments().getParcelable("arg_end_bell_ring");
        volume = getArguments().getInt("arg_volume", -1);
        if (durationConfiguration == null)
            throw new IllegalStateException("Must pass a valid execution duration to " + CLASS_NAME);
        if (startingBellRing == null)
            throw new IllegalStateException("Must pass a starting bell ring to " + CLASS_NAME);
        if (endBellRing == null)
            throw new IllegalStateException("Must pass an ending bell ring to " + CLASS_NAME);
        if (volume == -1)
            throw new IllegalStateException("Must pass volume to " + CLASS_NAME);

        // After recreation the markers come from the saved state in onViewStateRestored, so the
        // configuration in the arguments is read only on first creation.
        if (savedInstanceState != null) return;

        Configuration configuration = getArguments().getParcelable("arg_configuration");
        this.configuration = null;
        if (configuration instanceof BellsConfiguration) {
            this.configuration = (BellsConfiguration) configuration;
            // A configuration without markers is still kept for reuse by buildConfiguration but
            // adds nothing to the list.
            if (AppUtils.isEmpty(this.configuration.markers)) return;
            markers.addAll(this.configuration.markers);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listed_interval_bells, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        backgroundImage = (ImageView) root.findViewById(R.id.listed_intervals__background);
        // The next line casts the image's drawable to CrossFadeDrawable, so this preparation must
        // come first.
        CrossFadeDrawable.prepare(backgroundImage);
        crossFadeTransition = (CrossFadeDrawable) backgroundImage.getDrawable();
        crossFadeTransition.setCrossFadeEnabled(true);
        root.findViewById(R.id.listed_intervals__more__settings).setOnClickListener(this);
        // Tapping the background switches between the empty and the markers children.
        backgroundImage.setOnClickListener(this);

        root.findViewById(R.id.listed_intervals__add_new).setOnClickListener(this);

        menu = new OptionsPopup(getContext());
        menu.init();
        // The popup's own close button is also routed to this fragment's onClick.
        menu.getContentView().findViewById(R.id.popup_close).setOnClickListener(this);

        // Restoring the state
        if (savedInstanceState != null) return;

        markersFragment = new MarkersFragment();
        emptyFragment = new EmptyFragment();
        // Both children share one container. The markers view is added hidden and the empty view
        // shown, with zero animations so the first display does not animate.
        getChildFragmentManager().beginTransaction()
                                 .setCustomAnimations(0, 0, 0, 0)
                                 .add(R.id.listed_intervals__container, markersFragment)
                                 .hide(markersFragment)
                                 .add(R.id.listed_intervals__container, emptyFragment)
                                 .show(emptyFragment)
                                 .commit();
        currentFragment = emptyFragment;
        // Applies the empty-state rule right away, which makes the background visible when the
        // arguments already supplied markers.
        updateEmptyState();
    }

    /**
     * Switches the visible child, using whether the cross-fade is at its first state to pick the
     * direction. At the first state the empty view is showing, so the markers view is shown and
     * the drawable starts its transition; otherwise the empty view returns and the transition
     * reverses. Both directions use the platform's medium animation time.
     */
    private void toggleFragment() {
        // After recreation these fields are null, so the restored children are taken from the
        // child manager.
        if (emptyFragment == null || markersFragment == null) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof EmptyFragment) emptyFragment = (EmptyFragment) child;
                else if (child instanceof MarkersFragment) markersFragment = (MarkersFragment) child;
            }
        }
        // Ensures there is a target to hide or show even when no empty child was found in the
        // manager.
        if (emptyFragment == null) emptyFragment = new EmptyFragment();
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (crossFadeTransition.isFirstShown()) {
            transaction
                    .setCustomAnimations(R.anim.translate_up_to_top_left,
                                         R.anim.translate_bottom_to_top_left_tr,
                                         R.anim.translate_up_to_top_left,
                                         R.anim.translate_bottom_to_top_left_tr)
                    .hide(emptyFragment)
                    .show(markersFragment);
            // Resets the placeholder as it is hidden, so it starts fresh when shown again.
            emptyFragment.resetView();
            currentFragment = markersFragment;
            crossFadeTransition.startTransition(
                    getResources().getInteger(android.R.integer.config_mediumAnimTime));
        } else {
            transaction
                    .setCustomAnimations(R.anim.translate_up_to_top_left,
                                         R.anim.translate_bottom_to_top_left_tr,
                                         R.anim.translate_up_to_top_left,
                                         R.anim.translate_bottom_to_top_left_tr)
                    .show(emptyFragment)
                    .hide(markersFragment);
            currentFragment = emptyFragment;
            crossFadeTransition.reverseTransition(
                    getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        // Every click in this fragment lands here and is told apart by view id; an unknown id
        // throws.
        switch (view.getId()) {
            case R.id.listed_intervals__add_new:
                openIntervalEditor();
                break;
            case R.id.listed_intervals__background:
                toggleFragment();
                break;
            case R.id.listed_intervals__more__settings: {
                MenuAdapter adapter;
                // Delete all is offered only when there are markers to delete.
                if (markers.size() == 0) {
                    adapter = new MenuAdapter<>(getContext(), loggedInUserRepository,
                            new MoreItems[]{MoreItems.SWITCH_TO_RANDOM});
                } else {
                    adapter = new MenuAdapter<>(getContext(), loggedInUserRepository,
                            new MoreItems[]{MoreItems.DELETE_ALL, MoreItems.SWITCH_TO_RANDOM});
                }
                // Menu selections come back through onItemSelected.
                adapter.listener = this;
                menu.setAdapter(adapter);
                menu.show(getActivity().getWindow());
                break;
            }
            case R.id.popup_close:
                menu.dismiss();
                break;
            default:
                throw new IllegalStateException(
                        "Unexpected view click received! Clicked: " + view);
        }
    }

    @Override
    public boolean onBackPressed() {
        // A visible popup consumes the back press; otherwise the base class decides.
        if (menu.isShowing()) {
            menu.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Launches the editor with the execution duration and a value that
     * IntervalEventActivity.countSounds derives from the current markers; the result comes back in
     * onActivityResult.
     */
    public final void openIntervalEditor() {
        IntervalEventActivity
                .launch(this, durationConfiguration.executionDuration, IntervalEventActivity.countSounds(markers));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 8 that carry data are handled. Results that are not OK
        // skip the analytics but still reach the marker step below, which returns when no marker
        // is attached.
        if (requestCode != 8 || data == null) return;
        if (resultCode == Activity.RESULT_OK) {
            dismissProgress();

            // New and edited markers log different analytics events, and both report the current
            // marker count.
            if (data.getBooleanExtra("result_is_new_marker", false)) {
                InsightApplication.Companion.get(getActivity())
                        .gaOnIntervalBellAdded(markers.size());
            } else
                InsightApplication.Companion.get(getActivity()).gaOnIntervalBellSettingsChanged(markers.size());
        }

        // A returned marker is forwarded to the shown child. The empty state is then reevaluated
        // before the child refreshes.
        final Marker resultMarker = data.getParcelableExtra("result_marker");
        if (resultMarker == null) return;
        currentFragment.addMarker(resultMarker);
        updateEmptyState();
        currentFragment.refresh();
    }

    /**
     * Positive button of the delete-all dialog. It clears through the current child, then updates
     * the empty state, which switches back to the empty view when the list is now empty, and
     * refreshes.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dismissProgress();
        currentFragment.clear();
        updateEmptyState();
        currentFragment.refresh();
        dialogInterface.dismiss();
    }

    /**
     * Keeps the background tappable only while there are markers. With none, the markers view is
     * switched off if it is showing, and the background becomes invisible but keeps its layout
     * space.
     */
    private void updateEmptyState() {
        if (markers.size() > 0) {
            backgroundImage.setVisibility(View.VISIBLE);
            return;
        }

        if (!crossFadeTransition.isFirstShown()) toggleFragment();
        backgroundImage.setVisibility(View.INVISIBLE);
    }


    /**
     * Returns null when there are no markers. Otherwise it returns the incoming or a new
     * BellsConfiguration whose marker list is replaced by a new list of the current markers, so
     * later additions or removals in markers do not change it, and whose summary is recomputed.
     */
    @Nullable
    public final BellsConfiguration buildConfiguration() {
        if (AppUtils.isEmpty(markers)) return null;

        if (configuration == null) configuration = new BellsConfiguration();
        configuration.markers = new ArrayList<>();
        configuration.markers.addAll(markers);
        configuration.representation = describeMarkers(configuration.markers, durationConfiguration);
        return configuration;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the markers and a reference to the current child; putFragment needs
        // currentFragment to be a fragment added to the child manager.
        outState.putParcelableArrayList(STATE_MARKERS, markers);

        final FragmentManager manager = getChildFragmentManager();
        manager.putFragment(outState, STATE_CURRENT_FRAGMENT, (Fragment) currentFragment);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) return;
        final ArrayList<Marker> markers =
                savedInstanceState.getParcelableArrayList(STATE_MARKERS);
        if (markers != null) this.markers = markers;
        // The child reference is looked up again in the child manager, while emptyFragment and
        // markersFragment stay null until toggleFragment finds them.
        currentFragment =
                (BellsFragment) getChildFragmentManager().getFragment(savedInstanceState,
                                                                      STATE_CURRENT_FRAGMENT);
        updateEmptyState();
    }

    @Override
    public final void dismissProgress() {
        // Returns quietly while detached, when there is no host activity.
        if (getBaseActivity() == null) return;
        getBaseActivity().dismissProgress();
    }

}
