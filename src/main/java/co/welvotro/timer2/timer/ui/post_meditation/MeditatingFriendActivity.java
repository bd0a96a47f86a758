/*
 * Pages through a list of meditating friends and lets the user write a message to one of them.
 * onCreate reads and checks the intent extras, takes the shared meditator list for the requested
 * type and attaches both the pager adapter and a change listener to that list. loadMore fetches
 * the next batch starting after the last loaded meditator. A view switcher toggles between the
 * pager and a message composer, and the back, cancel and discard-dialog paths all return to the
 * pager through clearMessage. finish returns the meditator on the current page to the caller that
 * used start().
 */
package co.welvotro.timer2.timer.ui.post_meditation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequest;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequestType;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsResponse;
import co.welvotro.timer2.backend.models.medfriends.Meditator;
import co.welvotro.timer2.utils.AdaptingViewSwitcher;
import co.welvotro.timer.ui.view.InsightDialog;
import co.welvotro.ui.ActivityModalWebHost;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;
import com.dortevik.zentimerlite2.ZtUtil;

import unnamed.ApiTask;
import unnamed.AppUtils;
import unnamed.PreferenceStore;
import unnamed.MeditatorListChangeListener;
import unnamed.MeditatorPageListener;
import unnamed.LoadMoreRequest;
import unnamed.LoadMoreCancelListener;
import unnamed.MeditatorPagerAdapter;
import unnamed.MessageSender;
import unnamed.MeditatorActionListener;
import unnamed.MeditatorSelection;
import unnamed.WebLinks;
import unnamed.ObservableItemList;
import unnamed.ItemListCallback;

/**
 * Shows meditating friends one per page and lets the user send a message to one of them.
 */
public class MeditatingFriendActivity extends BaseActivity
        implements DialogInterface.OnClickListener, View.OnClickListener, MeditatorActionListener {
    private static final String CLASS_NAME = MeditatingFriendActivity.class.getName();

    private MeditatingFriendsRequestType meditatorsType;
    private long startTime;
    private int duration;
    private boolean isLast;

    /**
     * The meditators shown in the pager.
     */
    public ObservableItemList<Meditator> meditators;

    private ViewPager pager;
    public View container;
    private AdaptingViewSwitcher viewSwitcher;
    private TextView titleView;
    private TextView messageField;
    private MessageSender messageSender;

    private MeditatorPagerAdapter adapter;

    /**
     * Whether a request is currently running. This prevents over-refreshing.
     */
    public boolean requesting;
    /**
     * A static flag that is set when the composer opens and reset on create and destroy, so it is
     * visible outside this activity.
     */
    public static boolean messageShowing;

    private final ItemListCallback<ObservableItemList<Meditator>> pageListener =
            new MeditatorListChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the static flag, because a previous instance may have left it set.
        messageShowing = false;
        if (getIntent() == null) {
            throw new IllegalStateException("Intent must be present when creating " + CLASS_NAME);
        }
        meditatorsType = (MeditatingFriendsRequestType) getIntent()
                .getSerializableExtra("arg_meditators_type");
        startTime = getIntent().getLongExtra("arg_start_time", -1L);
        duration = getIntent().getIntExtra("arg_duration", -1);
        isLast = getIntent().getBooleanExtra("arg_is_last", false);
        if (meditatorsType == null) {
            throw new IllegalArgumentException(
                    "Must pass a valid meditator type to " + CLASS_NAME);
        }
        // The defaults of -1 act as "missing" markers, so a real start time or duration of -1 is
        // rejected as well.
        if (startTime == -1L) {
            throw new IllegalArgumentException(
                    "Must pass a valid meditation start time to " + CLASS_NAME);
        }
        if (duration == -1) {
            throw new IllegalArgumentException(
                    "Must pass a valid meditation duration to " + CLASS_NAME);
        }
        // The value was read with a default of false, which cannot tell a missing extra from an
        // explicit false, so the extra's presence is checked separately here.
        if (!getIntent().hasExtra("arg_is_last")) {
            throw new IllegalArgumentException(
                    CLASS_NAME + " must receive a boolean to indicate if there are more items to be fetched!");
        }

        setContentView(R.layout.activity_meditating_friend);

        container = findViewById(R.id.resizable_container);

        viewSwitcher = (AdaptingViewSwitcher) container.findViewById(R.id.view_switcher);
        viewSwitcher.findViewById(R.id.toolbar).setOnClickListener(this);
        viewSwitcher.findViewById(R.id.toolbar).findViewById(R.id.toolbar_exit)
                .setOnClickListener(this);
        View toolbar = viewSwitcher.findViewById(R.id.message_toolbar);
        toolbar.findViewById(R.id.cancel).setOnClickListener(this);
        toolbar.findViewById(R.id.send).setOnClickListener(this);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        messageField = (TextView) viewSwitcher.findViewById(R.id.message);

        pager = (ViewPager) viewSwitcher.findViewById(R.id.view_pager);
        pager.addOnPageChangeListener(new MeditatorPageListener(this));
        pager.setPageMargin(
                getResources().getDimensionPixelSize(R.dimen.meditating_friend_window_spacing_width));
        // Keeps two pages on each side of the current one alive, in addition to the current page.
        pager.setOffscreenPageLimit(2);

        // create initial data set
        meditators = MeditatingFriendsActivity.getMeditators(meditatorsType);
        adapter = new MeditatorPagerAdapter(this);
        // Removing before adding means a list that already holds this listener does not end up
        // calling it twice.
        meditators.removeListener(pageListener);
        meditators.addListener(pageListener);
        pager.setAdapter(adapter);

        int selectedPosition = getIntent().getIntExtra("arg_selected_position", -1);
        // A negative position, which is also the default when the extra is missing, keeps the
        // pager on its first page.
        if (selectedPosition >= 0) {
            pager.setCurrentItem(selectedPosition, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageShowing = false;
        // Detaches the listener so the list no longer calls back into this destroyed activity.
        meditators.removeListener(pageListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the static pending selection whenever the activity comes back from being stopped.
        MeditatorSelection.pending = null;
    }

    /**
     * Requests more profiles.
     *
     * @return {@code true} if a request was started
     */
    public final boolean loadMore() {
        // The flag blocks overlapping requests. Nothing in this method sets it back to false.
        if (!requesting) {
            requesting = true;
            adapter.showLoading();
            final ApiTask<MeditatingFriendsRequest, MeditatingFriendsResponse>
                    request = new LoadMoreRequest(this);
            // Both the cancel listener and the request are registered, so cancelAll in onStop can
            // stop an in-flight load.
            addCancellable(new LoadMoreCancelListener(this, request));

            // This requires at least one loaded meditator, because get(size - 1) fails on an empty
            // list.
            Meditator meditator = meditators.get(meditators.size() - 1);
            MeditatingFriendsRequest friendRequest = new MeditatingFriendsRequest()
                    .setToken(new PreferenceStore(this).getString(ZtUtil.SK_CONNECT_TOKEN, null));
            friendRequest.include = meditatorsType;
            friendRequest = friendRequest
                    .setStartTime(startTime)
                    .setDuration(duration);

            // specify where we left off, and ask for the next bunch of IDs
            friendRequest.lastRefId = meditator.token;
            // For example, with 10 meditators loaded the request carries the token of item 9 and
            // page index 9.
            friendRequest.lastPageIndex = meditators.size() - 1;
            friendRequest.verbose = true;

            addCancellable(request);
            request.execute(friendRequest);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelAll();
    }

    @Override
    public final void onMessageClicked(Meditator meditator, MessageSender action) {
        messageShowing = true;
        messageSender = action;
        if (TextUtils.isEmpty(meditator.name)) {
            titleView.setText(getString(R.string.message));
        } else {
            titleView.setText(getString(R.string.format_message, meditator.name));
        }
        // Switches from the pager to the composer; onBackPressed later reads firstShown to tell
        // which panel is showing.
        viewSwitcher.setFirstShown(false, false);
        messageField.requestFocus();
        // Focuses the field first so that the keyboard opens on the message input.
        AppUtils.showKeyboard(messageField);
    }

    @Override
    public final void onProfileClicked(Meditator meditator) {
        ActivityModalWebHost
                .startUrlWithTitle(this, WebLinks.profileUrl(meditator.token),
                        getString(R.string.title_profile));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar:
            case R.id.toolbar_exit:
                finish();
                break;
            case R.id.cancel:
                // This check does not trim, so text made only of spaces opens the discard dialog
                // here. The back key trims first and closes the composer without asking.
                if (TextUtils.isEmpty(messageField.getText())) {
                    clearMessage();
                } else {
                    showDiscardDialog();
                }
                break;
            case R.id.send:
                String message = String.valueOf(messageField.getText());
                // Only the emptiness check uses the trimmed text; the message is sent as typed,
                // including its spaces.
                if (TextUtils.isEmpty(message.trim())) {
                    // prompt user to input a message
                    ZtUtil.showToast(this, getString(R.string.message_empty));
                } else {
                    if (messageSender != null) {
                        MessageSender.send(container, messageSender, message);
                        // Dropping the sender means a later send without a new onMessageClicked
                        // still closes the composer but sends nothing.
                        messageSender = null;
                    }
                    AppUtils.hideKeyboard(getWindow());
                    viewSwitcher.setFirstShown(true, false);
                    messageField.setText(null);
                }
                break;
            default:
                // Only the toolbar, exit, cancel and send views register this listener, so any
                // other id is treated as a wiring error.
                throw new IllegalStateException("Unknown view clicked: " + view);
        }
    }

    private void showDiscardDialog() {
        AppUtils.hideKeyboard(getWindow());
        // ask before discarding the typed message
        InsightDialog.Builder builder = new InsightDialog.Builder(this);
        // The negative button has no listener, so "no" and cancelling the dialog both leave the
        // typed message in place.
        builder.setCancelable(true);
        builder.setMessage(R.string.are_you_sure_message_lost).setTitle(R.string.confirmation)
                .setPositiveButton(R.string.yes, this).setNegativeButton(R.string.no, null).show();
    }

    // positive button of the discard dialog
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is wired to this listener, which discards the typed text and
        // returns to the pager.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            clearMessage();
        }
    }

    private void clearMessage() {
        AppUtils.hideKeyboard(getWindow());
        viewSwitcher.setFirstShown(true, false);
        messageField.setText(null);
    }

    @Override
    public void onBackPressed() {
        // When the composer is open, back closes it, or asks first if there is text, instead of
        // leaving the activity.
        if (!viewSwitcher.firstShown) {
            if (TextUtils.isEmpty(String.valueOf(messageField.getText()).trim())) {
                clearMessage();
            } else {
                showDiscardDialog();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        int index = pager.getCurrentItem();
        // If the pager sits one past the last meditator, for example on page 5 with 5 meditators,
        // it steps back to page 4.
        if (index >= meditators.size()) {
            index--;
        }

        // Guards against an empty list: with no meditators the index becomes -1, and the result is
        // sent without a selected meditator.
        if (index >= 0 && index < meditators.size()) {
            result.putExtra("arg_selected_meditator", meditators.get(index));
        }

        // The result is always RESULT_OK, even when no meditator is attached.
        setResult(RESULT_OK, result);
        super.finish();
        // Called after super.finish so that the exit uses a fade-out instead of the default
        // transition.
        overridePendingTransition(0, R.anim.med_friends_fade_out);
    }

    public static void start(Fragment fragment, MeditatingFriendsRequestType type,
                             long startTime, int duration, int startPosition, boolean isLast) {
        Intent intent = new Intent(fragment.getActivity(), MeditatingFriendActivity.class);
        intent.putExtra("arg_meditators_type", type);
        intent.putExtra("arg_start_time", startTime);
        intent.putExtra("arg_duration", duration);
        intent.putExtra("arg_selected_position", startPosition);
        intent.putExtra("arg_is_last", isLast);

        // Starts with request code 6, so the result comes back to this fragment's onActivityResult
        // under that code.
        fragment.startActivityForResult(intent, 6);
        fragment.getActivity().overridePendingTransition(R.anim.med_friends_fade_in, 0);
    }
}
