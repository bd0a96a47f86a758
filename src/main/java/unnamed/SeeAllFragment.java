/*
 * Builds the see-all page's views in onCreateView: a plain text list backed by items, a filter
 * panel and a scroll listener, then a fresh ListAllViewModel for the content href. Each section
 * the view model posts replaces items wholesale and refreshes the adapter, and scrolling near the
 * end asks it for more. Clicks go to the view model. Its detail-page and uri streams come back on
 * the main thread to open, which hands the uri to a NavigationListener activity.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.common.model.MediaMapper;
import co.welvotro.android.libraryItem.LibraryItemMapper;
import co.welvotro.android.ui.module.CommonHandler;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.listAll.model.ListAllSection;
import co.welvotro.android.ui.module.listAll.viewmodel.ListAllViewModel;
import co.welvotro.android.ui.module.view.InsightFilterView;
import co.welvotro.android.users.UserMapper;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.common.model.user.User;
import co.welvotro.timer.data.InsightService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The see-all page that BaseActivity.onUriClick opens: a {@link ListAllViewModel} for
 * the page's uri lists its items, loading the next page near the list's end; a clicked library item
 * or user opens its page. Its filter panel ({@link InsightFilterView}) lists the page again with the
 * filters applied.
 */
public class SeeAllFragment extends BaseFragment {
    private ListAllViewModel viewModel;
    private final List<Object> items = new ArrayList<>();

    /**
     * Adds the interest flag to the base arguments that carry the url.
     */
    public static Bundle createArguments(String url, boolean isInterest) {
        Bundle args = BaseFragment.createArguments(url);
        args.putBoolean("is_interest", isInterest);
        return args;
    }

    public ListAllViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.pages_see_all, container, false);
        RecyclerView list = page.findViewById(R.id.see_all_list);
        InsightFilterView filter = page.findViewById(R.id.see_all_filter_panel);
        page.findViewById(R.id.see_all_filter).setOnClickListener(v -> filter.setPanelVisible(true));
        filter.setFilterListener(new InsightFilterView.FilterListener() {
            @Override
            public void onClose() {
                filter.setPanelVisible(false);
            }

            @Override
            public void onApply(List<String> ids) {
                filter.setPanelVisible(false);
                // The chosen ids go as one comma-joined string, for example a and b as "a,b"; an
                // empty choice sends an empty string.
                viewModel.onFilterSelected(TextUtils.join(",", ids));
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row is simple_list_item_1, whose root is a TextView, which is why
                // onBindViewHolder casts itemView; the empty subclass is needed because ViewHolder
                // is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Titles are chosen by type in this order; any other object shows its
                // String.valueOf text and ignores clicks.
                Object item = items.get(position);
                ((TextView) holder.itemView).setText(item instanceof LibraryItemSummary ? ((LibraryItemSummary) item).getTitle()
                        : item instanceof User ? ((User) item).getName()
                        : item instanceof UIElement ? ((UIElement) item).getTitle() : String.valueOf(item));
                // The listener is set on every bind, so a recycled row acts on the item it now
                // shows.
                holder.itemView.setOnClickListener(v -> {
                    if (item instanceof LibraryItemSummary) viewModel.libraryItemClicked((LibraryItemSummary) item);
                    else if (item instanceof User) viewModel.onClickUser((User) item);
                    else if (item instanceof UIElement) viewModel.onClickUri(((UIElement) item).getUri());
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // If visibleThreshold() returned 5 with 20 items, showing index 15 or later calls
                // loadMoreResults, and it does so on every scroll callback while there.
                if (layoutManager.findLastVisibleItemPosition() >= items.size() - visibleThreshold()) viewModel.loadMoreResults();
            }
        });

        // A view model from an earlier view is cleared before a new one replaces it.
        if (viewModel != null) viewModel.onCleared();
        viewModel = new ListAllViewModel(getContentHref(), InsightApplication.appComponent().get(InsightService.class),
                new LibraryItemMapper(), new MediaMapper(), new UserMapper(), getMParticleLogger());
        // Observed with the view's lifecycle, so updates stop when the view is destroyed; null
        // data sets leave the list empty.
        viewModel.getDataModel().observe(getViewLifecycleOwner(), (ListAllSection section) -> {
            items.clear();
            if (section.getDataSets() != null) items.addAll(section.getDataSets());
            list.getAdapter().notifyDataSetChanged();
        });
        compositeSubscription.add(viewModel.libraryItemDetailPageShows.observeOn(AndroidSchedulers.mainThread()).subscribe(this::open));
        // Uris from the common handler arrive as objects and are turned into strings before
        // opening.
        compositeSubscription.add(((CommonHandler) viewModel.getCommonHandler()).clicks.observeOn(AndroidSchedulers.mainThread())
                .subscribe(uri -> open(String.valueOf(uri))));
        return page;
    }

    private void open(String uri) {
        // When the activity is absent or not a NavigationListener, the uri is dropped.
        if (getActivity() instanceof NavigationListener) ((NavigationListener) getActivity()).onUriClick(Uri.parse(uri));
    }
}
