/*
 * Offers an ambient sound or sound bundle for sale in a looping, snapping horizontal carousel that
 * previews sounds once the user scrolls. onCreate builds the views and adapter, selects an item in
 * the middle of the looped list, and posts an AmbientStartRunnable to the recycler. While
 * autoScroll is true no preview plays; the first recycler touch clears it, after which a selection
 * change stops the old preview and onSoundChanged loops the new one. Static accessors expose the
 * adapter, recycler, handler and an auto-scroll reset outside the class, and all posted runnables
 * share one handler that is cleared on destroy.
 */
package co.welvotro.timer2.timer.ui.configuration.ambient_sounds;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import co.welvotro.timer2.model.Purchasable;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.model.SoundBundle;
import co.welvotro.timer2.timer.ui.configuration.PurchasableActivity;
import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

import unnamed.RecyclerTouchListener;
import unnamed.AmbientLoopRunnable;
import unnamed.AmbientIdleRunnable;
import unnamed.AmbientStartRunnable;
import unnamed.AmbientSoundAdapter;
import unnamed.SoundChangeListener;
import unnamed.SelectionChangedListener;

public class PurchasableAmbientActivity extends PurchasableActivity implements RecyclerTouchListener, SoundChangeListener,
        SelectionChangedListener {

    private AmbientSoundAdapter adapter;
    private HorizontalRecycler recycler;
    private View container, restoreButton;
    private TextView priceView;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity.
     */
    private final Handler handler = new Handler();
    private final Runnable loopRunnable = new AmbientLoopRunnable(this);
    private final Runnable idleRunnable = new AmbientIdleRunnable(this);

    /**
     * Stays true until the first recycler touch; resumeAutoScroll sets it back.
     */
    private boolean autoScroll = true;
    private int selectedIndex;

    //region Lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished (bad extra, no free IAP ID), so the views are
        // never inflated.
        if (isFinishing()) return;

        setContentView(com.dortevik.zentimerlite2.R.layout.activity_purchasable_ambient);

        findViewById(com.dortevik.zentimerlite2.R.id.cancel).setOnClickListener(this);
        priceView = (TextView) findViewById(com.dortevik.zentimerlite2.R.id.price);
        priceView.setOnClickListener(this);

        restoreButton = findViewById(com.dortevik.zentimerlite2.R.id.restore);
        restoreButton.setOnClickListener(this);

        container = findViewById(com.dortevik.zentimerlite2.R.id.container);
        recycler = (HorizontalRecycler)
                findViewById(com.dortevik.zentimerlite2.R.id.horizontal_recycler);
        recycler.setFlingLimited(true);
        recycler.setOnSelectionChangedListener(this);
        recycler.enableSnapping();
        recycler.setFriction(8);
        // Posting delays the start until the recycler has been attached and laid out.
        recycler.post(new AmbientStartRunnable(this));

        TextView titleView = (TextView) findViewById(com.dortevik.zentimerlite2.R.id.title);
        // Only a SoundBundle or a single Sound can be shown; any other purchasable cancels.
        if (purchasable instanceof SoundBundle) {
            SoundBundle sb = (SoundBundle) purchasable;
            adapter = new AmbientSoundAdapter(recycler, this, sb.sounds);
            TextView descriptionView = (TextView)
                    findViewById(com.dortevik.zentimerlite2.R.id.description);
            descriptionView.setText(sb.description);
            titleView.setText(sb.name);
        } else if (purchasable instanceof Sound) {
            adapter = new AmbientSoundAdapter(recycler, this, (Sound) purchasable);
            titleView.setText(((Sound) purchasable).name);
        } else {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        recycler.setAdapter(adapter);

        // sounds must be non-empty because its size is a divisor here. Example: 1000 total items
        // and 4 sounds give 1000 / 4 / 2 = 125, selecting position 500. Integer division makes the
        // position a multiple of the sound count, so the first sound is selected.
        int itemCount = adapter.getTotalCount() / adapter.sounds.size() / 2;
        recycler.selectPosition(itemCount * adapter.sounds.size()); // Start in the middle of the looping list, at the first sound
    }

    @Override
    public final View getContainerView() {
        return container;
    }

    @Override
    public final TextView getPriceView() {
        return priceView;
    }

    @Override
    public final void setActionsEnabled(boolean enabled) {
        priceView.setEnabled(enabled);
        restoreButton.setEnabled(enabled);
    }

    @Override
    public final CharSequence getDefaultPrice() {
        // Shown when setup or the price query fails.
        return "$1.99";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, so none runs after destroy; recycler is
        // null when onCreate finished early.
        handler.removeCallbacksAndMessages(null);
        if (recycler != null) {
            recycler.removeTouchListener(this);
            recycler.setOnSelectionChangedListener(null);
        }
    }

    //endregion

    //region On position changed

    @Override
    public final void onSoundChanged(Sound sound) {
        // Only preview sounds once the user has taken over scrolling.
        if (!autoScroll) {
            soundPlayer.stop();
            // Drops the pending loop or idle runnable from a previous preview.
            handler.removeCallbacksAndMessages(null);

            // Repeat the sound for about 30 seconds, playing it at least once.
            int loopCount = (int) Math.max(1, Math.round(30000.0 / sound.duration));
            handler.postDelayed(loopRunnable, sound.duration * loopCount);
            soundPlayer.playLooped(sound, loopCount - 1);
        }
    }

    //endregion

    //region HorizontalRecycler's listener methods

    @Override
    public final void onSelectionCleared() {
        stopPlayback();
    }

    @Override
    public final void onPositionChanged(int position) {
        if (!autoScroll) {
            // Playback stops only when the position actually changed, not on a repeated report.
            if (selectedIndex != position)
                stopPlayback();
            selectedIndex = position;

        }
    }

    private void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        soundPlayer.stop();
        // adapter is still null if the recycler reports before onCreate assigns it.
        if (adapter != null)
            adapter.resetPlayback();
    }

    @Override
    public final boolean onRecyclerTouch(MotionEvent event) {
        // The first touch hands control to the user: auto-scroll ends, the idle runnable is
        // cancelled, and the listener is removed so this runs once per resumeAutoScroll. Returning
        // false leaves the touch to the recycler.
        autoScroll = false;
        recycler.removeTouchListener(this);
        handler.removeCallbacks(idleRunnable);
        return false;
    }

    public static AmbientSoundAdapter getAdapter(PurchasableAmbientActivity activity) {
        return activity.adapter;
    }

    @Override
    public final void onRecyclerTouchEnd(MotionEvent event) {

    }

    @Override
    public final void onFlingChanged(boolean started) {

    }

    public static HorizontalRecycler getRecycler(PurchasableAmbientActivity activity) {
        return activity.recycler;
    }

    public static Handler getHandler(PurchasableAmbientActivity activity) {
        return activity.handler;
    }

    public static void resumeAutoScroll(PurchasableAmbientActivity activity) {
        // Schedules idleRunnable 3 seconds out after cancelling any pending one, and re-registers
        // the touch listener so the next touch ends auto-scroll again.
        activity.autoScroll = true;
        activity.handler.removeCallbacks(activity.idleRunnable);
        activity.recycler.removeTouchListener(activity);
        activity.handler.postDelayed(activity.idleRunnable,
                DateUtils.SECOND_IN_MILLIS * 3);
        activity.recycler.addTouchListener(activity);
    }

    //endregion

    //region Static methods

    public static void start(Activity mActivity, Purchasable sound) {
        startFromActivity(PurchasableAmbientActivity.class, mActivity, sound);
    }

    //endregion
}
