/*
 * Shows a publisher's daily insights in a list and funnels row taps into one stream. setItems
 * copies the given list and redraws every row. Each row view is wired to the adapter's subject
 * once, when it is created. As a result, a single subscription to dailyInsightItemClicks hears
 * taps from every row, recycled rows included.
 */
package co.welvotro.android.ui.module.publisher.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import unnamed.DailyInsightItem;

/** A publisher's daily insights, one PublisherMyDailyInsightItem each; a tapped one comes out on dailyInsightItemClicks. */
public class PublisherDailyInsightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * A private copy, so later changes to the caller's list do not show until setItems runs again.
     */
    private final List<DailyInsightItem> items = new ArrayList<>();
    private final PublishSubject<DailyInsightItem> dailyInsightItemClicksSubject = PublishSubject.create();
    public final Observable<DailyInsightItem> dailyInsightItemClicks = dailyInsightItemClicksSubject.hide();

    public PublisherDailyInsightAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<DailyInsightItem> dailyInsights) {
        items.clear();
        items.addAll(dailyInsights);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PublisherMyDailyInsightItem view = new PublisherMyDailyInsightItem(context);
        // Wired once per created view, not once per bind, so rebinding a recycled row adds no
        // second forward and each tap is emitted once.
        view.getDailyInsightItemClicks().subscribe(dailyInsightItemClicksSubject::onNext);
        // ViewHolder is abstract, so an empty anonymous subclass is needed to wrap the view.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PublisherMyDailyInsightItem) holder.itemView).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
