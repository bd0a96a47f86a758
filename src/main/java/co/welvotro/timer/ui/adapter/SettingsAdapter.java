/*
 * Builds the settings list from the Item enum in declaration order, minus FEATURE_FLAGS. Each row
 * is bound according to its layout resource: plain clickable rows, rows with extra text, a
 * languages row, switch rows and empty spacer rows. The languages row shows the flag and name of
 * the current language from the injected LanguageRepository. Row taps and switch changes both
 * report the Item through OnItemSelectedListener, and a switch change first writes its new state
 * into Item.checked. Because Item constants are enum singletons, their checked and extra values
 * are shared by every adapter instance in the process.
 */
package co.welvotro.timer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.common.model.Language;
import co.welvotro.android.courses.LanguageRepository;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.LanguageFlagUtils;
import unnamed.R;

public final class SettingsAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  private final Context context;
  private final LayoutInflater inflater;
  private final OnItemSelectedListener listener;

  /**
   * This is filled by the inject call in the constructor and read only when the languages row is
   * bound.
   */
  public LanguageRepository languageRepository;
  /**
   * Positions index this list, not enum ordinals. With FEATURE_FLAGS removed, position 10 is
   * EMPTY_CELL_2, whose ordinal is 11.
   */
  private ArrayList<Item> items;

  public SettingsAdapter(Context context2, OnItemSelectedListener onItemSelectedListener) {
    context = context2;
    inflater = LayoutInflater.from(context2);
    listener = onItemSelectedListener;
    // remove drops the single FEATURE_FLAGS entry, leaving 16 of the 17 values.
    ArrayList arrayList = new ArrayList(Arrays.asList(Item.values()));
    arrayList.remove(Item.FEATURE_FLAGS);
    items = arrayList;
    // Injection runs in the constructor so that languageRepository is set before any row is bound.
    InsightApplication.appComponent.inject(this);
  }

  private Item itemAt(int i) {
    if (i < 0 || i >= items.size()) {
      throw new IllegalStateException("Invalid item position requested: " + i);
    }
    return items.get(i);
  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  @Override
  public final int getItemViewType(int i) {
    return itemAt(i).layoutRes;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    SettingsViewHolder settingsViewHolder = (SettingsViewHolder) viewHolder;
    Item itemAt = itemAt(i);
    // Empty spacer rows get no label, tag or listener.
    if (itemAt.layoutRes != R.layout.settings_item_empty) {
      settingsViewHolder.label.setText(itemAt.label);
      settingsViewHolder.itemView.setTag(itemAt);
      // Each branch below that calls setOnClickListener makes the row clickable again.
      settingsViewHolder.itemView.setClickable(false);
      if (itemAt.layoutRes == R.layout.settings_item_default) {
        settingsViewHolder.itemView.setOnClickListener(this);
      } else if (itemAt.layoutRes == R.layout.settings_item_clickable) {
        settingsViewHolder.itemView.setOnClickListener(this);
      } else if (itemAt.layoutRes == R.layout.settings_item_clickable_with_extra) {
        // extra is public and mutable, so a caller sets it on the constant before binding.
        // Constants built without it show an empty text.
        settingsViewHolder.extra.setText(itemAt.extra);
        settingsViewHolder.itemView.setOnClickListener(this);
      } else if (itemAt.layoutRes == R.layout.settings_item_languages) {
        Language language = languageRepository.getCurrentLanguage();
        int flagRes = LanguageFlagUtils.getFlagResId(language, context);
        settingsViewHolder.flagView.setImageDrawable(context.getResources().getDrawable(flagRes));
        // This replaces the item's own label, set above, with the name of the current language.
        settingsViewHolder.label.setText(language.getName());
        settingsViewHolder.itemView.setOnClickListener(this);
      } else if (itemAt.layoutRes == R.layout.settings_item_switch_with_description) {
        settingsViewHolder.extra.setText(itemAt.extra);
        // The listener is attached before setChecked. On a recycled switch whose state differs
        // from item.checked, setChecked therefore calls onCheckedChanged, which notifies the
        // listener during binding.
        settingsViewHolder.switchView.setOnCheckedChangeListener(this);
        settingsViewHolder.switchView.setChecked(itemAt.checked);
        // Tapping anywhere on the row toggles the switch, so the change goes through
        // onCheckedChanged like a direct switch tap.
        settingsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            settingsViewHolder.switchView.toggle();
          }
        });
      } else if (itemAt.layoutRes == R.layout.settings_item_switch) {
        settingsViewHolder.switchView.setOnCheckedChangeListener(this);
        settingsViewHolder.switchView.setChecked(itemAt.checked);
        settingsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            settingsViewHolder.switchView.toggle();
          }
        });
      } else {
        // Any other non-empty layout is rejected.
        throw new IllegalStateException("Trying to bind to an invalid type: " + itemAt.layoutRes);
      }
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return new SettingsViewHolder(inflater.inflate(i, viewGroup, false));
  }

  @Override
  public final void onClick(View view) {
    if (!(view.getTag() instanceof Item)) {
      throw new IllegalStateException("Clickable item views must have the item set as tag!");
    }
    Item item = (Item) view.getTag();
    if (listener != null) {
      listener.onItemSelected(item);
    }
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
    // This requires the switch to be a direct child of the row view that carries the tag. Deeper
    // nesting makes the tag check throw.
    View view = (View) compoundButton.getParent();
    if (!(view.getTag() instanceof Item)) {
      throw new IllegalStateException("Clickable item views must have the item set as tag!");
    }
    Item item = (Item) view.getTag();
    // The state is stored on the enum constant, so it survives rebinds and is seen by every
    // adapter instance.
    item.checked = z;
    if (listener != null) {
      listener.onItemSelected(item);
    }
  }

  public interface OnItemSelectedListener {

    void onItemSelected(Item item);
  }

  /**
   * Every id is looked up whatever the layout. Views a layout lacks stay null, so each bind branch
   * may touch only views its layout has.
   */
  public static final class SettingsViewHolder extends RecyclerView.ViewHolder {
    final TextView extra;
    final SwitchCompat switchView;
    private final View expand;
    final ImageView flagView;
    final TextView label;
    private final TextView addMore;

    public SettingsViewHolder(View view) {
      super(view);
      label = view.findViewById(R.id.label);
      extra = view.findViewById(R.id.extra);
      switchView = view.findViewById(R.id.insight_switch);
      expand = view.findViewById(R.id.expand);
      flagView = view.findViewById(R.id.flagView);
      addMore = view.findViewById(R.id.addMore);
    }
  }

  public enum Item {
    /**
     * Labels are resolved through appContext once, when the enum class initializes. appContext
     * must therefore be set before Item is first used, and labels keep the strings resolved at
     * that time.
     */
    LANGUAGES(InsightApplication.appContext.getString(R.string.settings_adapter_languages), R.layout.settings_item_languages),
    EMPTY_CELL_0(null, R.layout.settings_item_empty),
    PURCHASES(InsightApplication.appContext.getString(R.string.settings_adapter_purchases), R.layout.settings_item_clickable),
    EMPTY_CELL_1(null, R.layout.settings_item_empty),
    TIMER_SETTINGS(InsightApplication.appContext.getString(R.string.settings_adapter_timer_settings), R.layout.settings_item_clickable),
    /**
     * Passing null as extra has the same effect as the two-argument constructor.
     */
    DAILY_MEDITATION_REMINDER(InsightApplication.appContext.getString(R.string.daily_reminder), null, R.layout.settings_item_clickable_with_extra),
    JOURNAL(InsightApplication.appContext.getString(R.string.settings_adapter_journal_logs_stats), R.layout.settings_item_clickable),
    OPENING_SCREEN(InsightApplication.appContext.getString(R.string.settings_adapter_opening_screen), R.layout.settings_item_clickable_with_extra),
    MEDITATING_MESSAGES(InsightApplication.appContext.getString(R.string.thanks_for_meditating), R.layout.settings_item_clickable_with_extra),
    PRIVACY(InsightApplication.appContext.getString(R.string.settings_adapter_privacy), R.layout.settings_item_clickable),
    FEATURE_FLAGS(InsightApplication.appContext.getString(R.string.settings_adapter_feature_flags), R.layout.settings_item_clickable),
    EMPTY_CELL_2(null, R.layout.settings_item_empty),
    HELP(InsightApplication.appContext.getString(R.string.help), R.layout.settings_item_clickable),
    CONTACT(InsightApplication.appContext.getString(R.string.my_purchases_contact_us), R.layout.settings_item_clickable_with_extra),
    RATE(InsightApplication.appContext.getString(R.string.settings_adapter_rate_review), R.layout.settings_item_default),
    FACEBOOK_PAGE(InsightApplication.appContext.getString(R.string.settings_adapter_facebook_page), R.layout.settings_item_default),
    LOGOUT(InsightApplication.appContext.getString(R.string.settings_adapter_logout), R.layout.settings_item_default);

    /**
     * This defaults to false and changes only through onCheckedChanged or a direct write.
     */
    public boolean checked;
    public final String label;
    public String extra;
    public final int layoutRes;

    Item(String label, String extra, int layoutRes) {
      this.label = label;
      this.extra = extra;
      this.layoutRes = layoutRes;
    }

    Item(String label, int layoutRes) {
      this(label, null, layoutRes);
    }
  }
}
