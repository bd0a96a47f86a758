/*
 * Sizes a list of gratitude-wall rows by the number of donors it holds. setItems replaces the held
 * donors with a copy of any list and redraws every row, and each row is a new
 * PublisherDonerItemView.
 */
package co.welvotro.android.ui.module.publisher.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The donors of a publisher's gratitude wall, one PublisherDonerItemView each. */
public class PublisherGratitudeWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Typed Object so that setItems can take a list of any element type.
     */
    private final List<Object> donors = new ArrayList<>();

    public PublisherGratitudeWallAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<?> items) {
        donors.clear();
        donors.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new PublisherDonerItemView(context)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return donors.size();
    }
}
