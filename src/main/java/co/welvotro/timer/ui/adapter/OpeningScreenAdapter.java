/*
 * A RecyclerView adapter that shows one selectable row for each value of the nested Item enum,
 * with a checkmark visible only on the row equal to selectedItem. Each item's layout resource
 * doubles as its view type, so onCreateViewHolder inflates that id directly. A tap reads the Item
 * back from the row's tag, stores it as selectedItem, rebinds every row so the checkmark moves,
 * then tells the listener.
 */
package co.welvotro.timer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.R;

public final class OpeningScreenAdapter extends RecyclerView.Adapter implements View.OnClickListener {
  private final Context context;
  private final LayoutInflater inflater;
  private final OnItemActionListener listener;

  /**
   * This is public and starts at DEFAULT. Changing it from outside shows nothing until the rows
   * are rebound.
   */
  public Item selectedItem;

  public OpeningScreenAdapter(Activity activity, OnItemActionListener onItemActionListener) {
    context = activity;
    inflater = LayoutInflater.from(activity);
    listener = onItemActionListener;
    selectedItem = Item.DEFAULT;
  }

  /**
   * Positions map one-to-one onto enum ordinals. Any position outside 0 to values().length - 1
   * throws instead of returning null.
   */
  private static Item itemAt(int i) {
    if (i < 0 || i >= Item.values().length) {
      throw new IllegalStateException("Invalid item position requested: " + i);
    }
    return Item.values()[i];
  }

  @Override
  public final int getItemCount() {
    return Item.values().length;
  }

  @Override
  public final int getItemViewType(int i) {
    // The returned layout id comes back as the viewType argument of onCreateViewHolder, which
    // inflates it.
    return itemAt(i).layoutRes;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    OpeningScreenViewHolder openingScreenViewHolder = (OpeningScreenViewHolder) viewHolder;
    Item itemAt = itemAt(i);
    if (itemAt.layoutRes != R.layout.settings_item_empty) {
      openingScreenViewHolder.label.setText(itemAt.label);
      // The tag is the only way onClick learns which Item a row stands for.
      openingScreenViewHolder.itemView.setTag(itemAt);
      // setOnClickListener further down makes the view clickable again.
      openingScreenViewHolder.itemView.setClickable(false);
      // Only the selectable layout can be bound here. Label and tag are already set when any other
      // non-empty layout throws.
      if (itemAt.layoutRes != R.layout.settings_item_selectable) {
        throw new IllegalStateException("Trying to bind to an invalid type: " + itemAt.layoutRes);
      }
      // An invisible checkmark still keeps its space, so labels stay aligned.
      openingScreenViewHolder.checkmark.setVisibility(itemAt != selectedItem ? View.INVISIBLE : View.VISIBLE);
      openingScreenViewHolder.itemView.setOnClickListener(this);
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return new OpeningScreenViewHolder(inflater.inflate(i, viewGroup, false));
  }

  @Override
  public final void onClick(View view) {
    if (!(view.getTag() instanceof Item)) {
      throw new IllegalStateException("Clickable item views must have the item set as tag!");
    }
    selectedItem = (Item) view.getTag();
    // A full rebind is needed because the previously checked row must also hide its checkmark.
    notifyDataSetChanged();
    // The selection still changes when no listener was given.
    if (listener != null) {
      listener.onItemAction(selectedItem);
    }
  }

  public interface OnItemActionListener {

    void onItemAction(Item item);
  }

  public static final class OpeningScreenViewHolder extends RecyclerView.ViewHolder {
    final View checkmark;

    final TextView label;

    public OpeningScreenViewHolder(View view) {
      super(view);
      label = view.findViewById(R.id.label);
      checkmark = view.findViewById(R.id.checkmark);
    }
  }

  public enum Item {
    DEFAULT("Default", "", R.layout.settings_item_selectable),
    TIMER("Timer", "", R.layout.settings_item_selectable);

    public final String label;
    public String extra;
    public final int layoutRes;

    Item(String label, String extra, int layoutRes) {
      this.label = label;
      this.extra = extra;
      this.layoutRes = layoutRes;
    }

    /**
     * Any exception from valueOf falls back to DEFAULT, including an unknown or differently cased
     * name or null. For example, "TIMER" gives TIMER, but "timer" gives DEFAULT.
     */
    public static Item parse(String s) {
      try {
        return valueOf(s);
      }
      catch (Exception exception) {
        return DEFAULT;
      }
    }

    /**
     * This constructor leaves extra null, whereas both constants above pass an empty string.
     */
    Item(String label, int layoutRes) {
      this(label, null, layoutRes);
    }
  }
}
