/*
 * Full-screen filter panel of checkboxes and switches, each tagged with a filter identifier.
 * Checked-change listeners keep selectedFilters in step with the controls, and syncCheckedStates
 * pushes a list back onto them. The apply button hands the list to a FilterListener. The reset
 * item and the apply button's enabled state follow the list and the hasFilters flag. Voice and
 * background-music choices are made exclusive in pairs by click listeners.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.ui.module.common.model.BookmarkFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import unnamed.ViewVisibilityHelper;
import unnamed.R2;
import unnamed.DimensionUtils;
import co.welvotro.android.analytics.mparticle.MParticleLogger;

public class InsightFilterView extends LinearLayout {
    private InsightToolbar toolbar;
    private NestedScrollView scrollView;
    private MenuItem resetMenuItem;
    private CheckBox minutes0To5CheckBox;
    private CheckBox minutes6To10CheckBox;
    private CheckBox minutes11To15CheckBox;
    private CheckBox minutes16To20CheckBox;
    private CheckBox minutes21To30CheckBox;
    private CheckBox minutes30PlusCheckBox;
    private CheckBox voiceMaleCheckBox;
    private CheckBox voiceFemaleCheckBox;
    private CheckBox backgroundMusicYesCheckBox;
    private CheckBox backgroundMusicNoCheckBox;
    private SwitchCompat hideReligiousSwitch;
    private SwitchCompat hideSpiritualSwitch;
    private TextView applyTextView;
    private FilterListener filterListener;
    /**
     * Lower-cased identifiers of the checked controls; this list is the single source the apply
     * button reports.
     */
    private List<String> selectedFilters = new ArrayList<>();
    /**
     * True when setFilters received a non-empty list, so apply stays enabled even after the user
     * unchecks everything and can then send an empty list.
     */
    private Boolean hasFilters = false;

    /**
     * Filled by dependency injection in init; setPanelVisible uses it to log panel openings.
     */
    @Inject
    public MParticleLogger filterHost;


    public InsightFilterView(Context context) {
        super(context);
        init();
    }

    public InsightFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Copies the given identifiers into the existing list, then checks or unchecks every control
     * to match. Both branches run syncCheckedStates; only the empty case resets hasFilters and
     * lets updateApplyButton disable apply.
     */
    public void setFilters(List<String> filters) {
        selectedFilters.clear();
        selectedFilters.addAll(filters);
        if (selectedFilters.size() > 0) {
            hasFilters = true;
            syncCheckedStates(this);
            applyTextView.setEnabled(true);
        } else {
            hasFilters = false;
            syncCheckedStates(this);
            updateApplyButton(false);
        }
    }

    private List<String> getFilters() {
        return selectedFilters;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    private void init() {
        // Must run before anything uses filterHost, so it comes first in init.
        InsightApplication.component().inject(this);

        inflate(getContext(), R2.layout.it_ui_layout_filter, this);
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);

        toolbar = (InsightToolbar) findViewById(R2.id.toolbar);
        toolbar.setNavigationIcon(R2.drawable.it_ui_ic_close_grey_medium);
        // The close icon delegates to the listener's onClose.
        toolbar.setNavigationOnClickListener(view -> filterListener.onClose());
        toolbar.setCustomTitle(getContext().getString(R2.string.filter_title));
        toolbar.inflateMenu(R2.menu.it_ui_menu_filter_reset);

        resetMenuItem = toolbar.getMenu().findItem(R2.id.it_ui_menu_item_filter_reset);

        // Reset clears every choice but forces apply on, so clearing all filters can itself be
        // applied.
        toolbar.setOnMenuItemClickListener(menuItem -> {
            selectedFilters.clear();
            syncCheckedStates(InsightFilterView.this);
            updateApplyButton(true);
            return true;
        });

        scrollView = (NestedScrollView) findViewById(R2.id.layout_filter_scroll_view);

        // Shows a 4 dp toolbar shadow only while the content is scrolled down; the elevation call
        // needs API 21 or later.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(scrollY > 0 ? DimensionUtils.dpToPx(getContext(), 4f) : 0f);
            }
        });

        applyTextView = (TextView) findViewById(R2.id.layout_filter_apply_text_view);
        applyTextView.setOnClickListener(v -> {
            // Sends the live selectedFilters list, not a copy, and only when apply is enabled and
            // a listener is set.
            if (applyTextView.isEnabled() && filterListener != null) {
                filterListener.onApply(getFilters());
            }
        });

        minutes0To5CheckBox = (CheckBox) findViewById(R2.id.layout_filter_minutes_checkbox_0_5);
        // Each control's tag holds its filter identifier, and both the checked-change listener and
        // syncCheckedStates read it.
        minutes0To5CheckBox.setTag(BookmarkFilter.Length0To5Minutes.getIdentifier());

        minutes6To10CheckBox = (CheckBox) findViewById(R2.id.layout_filter_minutes_checkbox_6_10);
        minutes6To10CheckBox.setTag(BookmarkFilter.Length6To10Minutes.getIdentifier());

        minutes11To15CheckBox = (CheckBox) findViewById(R2.id.layout_filter_minutes_checkbox_11_15);
        minutes11To15CheckBox.setTag(BookmarkFilter.Length11To15Minutes.getIdentifier());

        minutes16To20CheckBox = (CheckBox) findViewById(R2.id.layout_filter_minutes_checkbox_16_20);
        minutes16To20CheckBox.setTag(BookmarkFilter.Length16To20Minutes.getIdentifier());

        minutes21To30CheckBox = (CheckBox) findViewById(R2.id.layout_filter_minutes_checkbox_21_30);
        minutes21To30CheckBox.setTag(BookmarkFilter.Length21To30Minutes.getIdentifier());

        minutes30PlusCheckBox = (CheckBox) findViewById(R2.id.layout_filter_minutes_checkbox_30);
        minutes30PlusCheckBox.setTag(BookmarkFilter.Length30PlusMinutes.getIdentifier());

        attachFilterListener(minutes0To5CheckBox);
        attachFilterListener(minutes6To10CheckBox);
        attachFilterListener(minutes11To15CheckBox);
        attachFilterListener(minutes16To20CheckBox);
        attachFilterListener(minutes21To30CheckBox);
        attachFilterListener(minutes30PlusCheckBox);

        voiceMaleCheckBox = (CheckBox) findViewById(R2.id.layout_filter_voices_checkbox_male);
        voiceMaleCheckBox.setTag(BookmarkFilter.VoiceMale.getIdentifier());

        voiceFemaleCheckBox = (CheckBox) findViewById(R2.id.layout_filter_voices_checkbox_female);
        voiceFemaleCheckBox.setTag(BookmarkFilter.VoiceFeMale.getIdentifier());

        // Exclusivity is handled by click listeners, separate from the checked-change listeners
        // that track selections.
        setMutuallyExclusive(voiceMaleCheckBox);
        setMutuallyExclusive(voiceFemaleCheckBox);

        attachFilterListener(voiceMaleCheckBox);
        attachFilterListener(voiceFemaleCheckBox);

        backgroundMusicYesCheckBox = (CheckBox) findViewById(R2.id.layout_filter_with_background_music_checkbox);
        backgroundMusicYesCheckBox.setTag(BookmarkFilter.BackgroundMusicYes.getIdentifier());

        backgroundMusicNoCheckBox = (CheckBox) findViewById(R2.id.layout_filter_without_background_music_checkbox);
        backgroundMusicNoCheckBox.setTag(BookmarkFilter.BackgroundMusicNo.getIdentifier());

        setMutuallyExclusive(backgroundMusicYesCheckBox);
        setMutuallyExclusive(backgroundMusicNoCheckBox);

        attachFilterListener(backgroundMusicYesCheckBox);
        attachFilterListener(backgroundMusicNoCheckBox);

        hideReligiousSwitch = (SwitchCompat) findViewById(R2.id.layout_filter_secular_switch_hide_religious_content);
        hideReligiousSwitch.setTag(BookmarkFilter.ContentNoReligious.getIdentifier());

        hideSpiritualSwitch = (SwitchCompat) findViewById(R2.id.layout_filter_secular_switch_hide_spiritual_content);
        hideSpiritualSwitch.setTag(BookmarkFilter.ContentNoSpiritual.getIdentifier());

        attachFilterListener(hideReligiousSwitch);
        attachFilterListener(hideSpiritualSwitch);
        // Starts with apply disabled and the reset item hidden, since nothing is selected yet.
        updateApplyButton(false);
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // Focus is requested so this view receives key events; releasing Back hides the panel and
        // consumes the key.
        setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                setPanelVisible(false);
                return true;
            }
            return false;
        });
    }


    /**
     * Showing logs the opening and takes focus so the Back key handler works; hiding does neither.
     */
    public final void setPanelVisible(boolean visible) {
        if (visible) {
            filterHost.logFilterOpened();
            ViewVisibilityHelper.setVisibility(this, VISIBLE);
            requestFocus();
        } else ViewVisibilityHelper.setVisibility(this, GONE);
    }

    /**
     * Set the checkbox as mutually exclusive using the onClick
     *
     * @param view the checkbox button
     */
    private void setMutuallyExclusive(CompoundButton view) {
        // Runs after the clicked box has toggled, and always unchecks its partner. That fires the
        // partner's checked-change listener, which removes the partner's identifier from
        // selectedFilters.
        view.setOnClickListener(v -> {
            if (v.getId() == R2.id.layout_filter_voices_checkbox_male) {
                voiceFemaleCheckBox.setChecked(false);

            } else if (v.getId() == R2.id.layout_filter_voices_checkbox_female) {
                voiceMaleCheckBox.setChecked(false);
            } else if (v.getId() == R2.id.layout_filter_with_background_music_checkbox) {
                backgroundMusicNoCheckBox.setChecked(false);
            } else if (v.getId() == R2.id.layout_filter_without_background_music_checkbox) {
                backgroundMusicYesCheckBox.setChecked(false);
            }
        });
    }

    private void attachFilterListener(CompoundButton view) {
        view.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Lower-cases the tag so it matches the lower-cased lookups in syncCheckedStates; an
            // untagged control uses an empty string.
            String tag = buttonView.getTag() != null ? buttonView.getTag().toString().toLowerCase() : "";
            if (isChecked) {
                // Skips adding when already present, so setChecked calls from syncCheckedStates
                // never create duplicates.
                if (!selectedFilters.contains(tag)) {
                    selectedFilters.add(tag);
                }
            } else {
                if (selectedFilters.indexOf(tag) >= 0) {
                    selectedFilters.remove(selectedFilters.indexOf(tag));
                }
            }
            // Every change refreshes the reset item and the apply button without forcing apply on.
            updateApplyButton(false);
        });
    }

    /**
     * Update the reset item visibility and the apply button state
     *
     * @param force true : always enable the apply button, false : enable it only when filters are selected or were set
     */
    private void updateApplyButton(boolean force) {
        // Guard only; the list is created at field declaration.
        if (selectedFilters == null) return;
        resetMenuItem.setVisible(selectedFilters.size() > 0);
        if (selectedFilters.size() > 0 || force || hasFilters) {
            applyTextView.setEnabled(true);
        } else {
            applyTextView.setEnabled(false);
        }

        applyTextView.setText(getContext().getString(R2.string.filter_apply_submit));
    }

    /**
     * Walks the whole view tree depth-first and sets each compound button checked exactly when its
     * lower-cased tag is in selectedFilters. Each state change fires that button's listener, which
     * adds or removes the same identifier, so the list stays consistent.
     */
    private void syncCheckedStates(final ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) != null && parent.getChildAt(i) instanceof ViewGroup) {
                syncCheckedStates((ViewGroup) parent.getChildAt(i));
            } else if (parent.getChildAt(i) != null && parent.getChildAt(i) instanceof CompoundButton) {
                CompoundButton compoundButton = (CompoundButton) parent.getChildAt(i);
                compoundButton.setChecked(compoundButton.getTag() != null && selectedFilters.contains(compoundButton.getTag().toString().toLowerCase()));
            }
        }
    }


    /**
     * Owner callbacks: onClose for the close icon, and onApply with the selected identifiers.
     */
    public interface FilterListener {
        void onClose();

        void onApply(List<String> ids);
    }

}
