/*
 * Binds a list of navigation grid items to cells and publishes the item of any tapped cell on
 * itemClicks. The list is a public field that callers replace. The adapter reads it on every count
 * and bind, so a new list shows only after a notify call.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.common.view.navigationgrid.NavigationGridItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

/** The cells of a navigation grid: each item's icon and title in its colours, its unread count, and its clicks. */
public class NavigationGridAdapter extends RecyclerView.Adapter<NavigationGridAdapter.Cell> {

    private final Context context;
    public List<? extends NavigationGridItem> navigationGridItems = new ArrayList<>();
    public final PublishSubject<NavigationGridItem> itemClicks = PublishSubject.create();

    public NavigationGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Cell(LayoutInflater.from(context).inflate(R.layout.it_ui_navigation_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Cell cell, int position) {
        NavigationGridItem item = navigationGridItems.get(position);
        cell.image.setImageResource(item.getImageResource());
        // Tint colours are resource ids, resolved against the context on each bind.
        cell.image.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, item.getTintColor())));
        cell.title.setText(item.getTitleResource());
        cell.title.setTextColor(ContextCompat.getColor(context, item.getTitleTintColor()));
        // The badge shows only for a count above zero. Its text is set either way, so a recycled
        // cell never keeps an old number.
        cell.unread.setVisibility(item.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
        cell.unread.setText(String.valueOf(item.getUnReadCount()));
        // The listener is set again on every bind, so a recycled cell emits its current item, not
        // the one it showed before.
        cell.itemView.setOnClickListener(v -> itemClicks.onNext(item));
    }

    @Override
    public int getItemCount() {
        return navigationGridItems.size();
    }

    /**
     * Looks up the cell's three views once, when the cell is created, and reuses them on each
     * bind.
     */
    static final class Cell extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView unread;

        Cell(View view) {
            super(view);
            image = view.findViewById(R.id.navigationGridItemImage);
            title = view.findViewById(R.id.navigationGridItemTitle);
            unread = view.findViewById(R.id.navigationGridItemUnread);
        }
    }
}
