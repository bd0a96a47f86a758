/*
 * Builds the settings page as a single RecyclerView whose inline adapter renders each row as one
 * line of text. onCreateView creates the view model from services in the app component and
 * observes its page data for the life of the view. The header element and the children of each
 * settings-items element are flattened into rows. Clicks from the view model's common handler are
 * taken on the main thread and passed as URIs to the hosting activity. onDestroy clears the view
 * model.
 */
package co.welvotro.android.ui.module.publisher_settings.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.ui.module.CommonHandler;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.common.model.UIElementType;
import co.welvotro.android.ui.module.publisher_settings.viewmodel.PublisherSettingsScreenViewModel;
import co.welvotro.timer.data.InsightService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.LoggedInUserRepository;
import unnamed.NavigationListener;
import unnamed.R;
import unnamed.UnreadStatusObserver;

/**
 * The signed-in publisher's settings page, the owner of
 * {@link PublisherSettingsScreenViewModel}: the header's name, then each setting item with its
 * count or, for accepting messages, its state; a tapped item goes to the view model, and the pages
 * it opens open here.
 */
public class PublisherSettingsFragment extends BaseFragment {
    /**
     * Replaced every time the view is created, and the previous instance is cleared first.
     */
    private PublisherSettingsScreenViewModel viewModel;
    /**
     * The flattened rows: the header element itself, followed by the child elements of each
     * settings-items element in order.
     */
    private final List<UIElement> rows = new ArrayList<>();

    public PublisherSettingsScreenViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.pages_publisher_settings, container, false);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                UIElement row = rows.get(position);
                String text;
                // The header shows the user's name, or nothing if there is no user. The messaging
                // row shows the title with on or off. Every other row shows the title plus the
                // description in brackets, so title Followers with description 12 reads "Followers
                // (12)".
                if (row.getType() == UIElementType.PUBLISHER_SETTINGS_HEADER) {
                    text = row.getRefactoredUser() == null ? "" : row.getRefactoredUser().getName();
                } else if (row.getPublisherMessagingOn() != null) {
                    // While loading, an ellipsis replaces the state, and the loading check wins
                    // over the on/off value.
                    text = row.getTitle() + ": " + (row.isLoading() ? "…" : row.getPublisherMessagingOn() ? "on" : "off");
                } else {
                    // A null or empty description adds nothing, so such a row shows its title
                    // alone.
                    text = row.getTitle() + (row.getDescription() == null || row.getDescription().isEmpty() ? "" : " (" + row.getDescription() + ")");
                }
                ((TextView) holder.itemView).setText(text);
                // The listener is set again on every bind because holders are recycled. A row with
                // no setting type, such as the header, does nothing when tapped.
                holder.itemView.setOnClickListener(v -> {
                    if (row.getSettingItemType() != null) viewModel.onClickSettingItem(row.getSettingItemType());
                });
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });

        // onCreateView can run again for the same fragment once its view is rebuilt, so the old
        // model is cleared before it is replaced.
        if (viewModel != null) viewModel.onCleared();
        viewModel = new PublisherSettingsScreenViewModel(InsightApplication.appComponent().get(InsightService.class),
                InsightApplication.appComponent().get(UnreadStatusObserver.class),
                InsightApplication.appComponent().get(LoggedInUserRepository.class));
        // Tied to the view's lifecycle, so updates stop when the view is destroyed even if the
        // fragment lives on.
        viewModel.getPageData().observe(getViewLifecycleOwner(), (CommonUiPageSection section) -> {
            rows.clear();
            if (section.getUIElements() != null) {
                for (UIElement element : section.getUIElements()) {
                    // Only these two element types produce rows, and any other element in the
                    // section is left out.
                    if (element.getType() == UIElementType.PUBLISHER_SETTINGS_HEADER) rows.add(element);
                    if (element.getType() == UIElementType.PUBLISHER_SETTINGS_ITEMS) rows.addAll(element.getElements());
                }
            }
            // Every row is redrawn, because the list is rebuilt from scratch on each update.
            list.getAdapter().notifyDataSetChanged();
        });
        // Moved to the main thread because opening a page touches the UI. The subscription goes
        // into the fragment's compositeSubscription.
        compositeSubscription.add(((CommonHandler) viewModel.getCommonHandler()).clicks.observeOn(AndroidSchedulers.mainThread())
                .subscribe(uri -> {
                    // If the activity is not a NavigationListener, the click is dropped.
                    if (getActivity() instanceof NavigationListener) ((NavigationListener) getActivity()).onUriClick(Uri.parse(String.valueOf(uri)));
                }));
        return list;
    }

    @Override
    public void onDestroy() {
        // Clears the model of the last view when the fragment itself ends.
        if (viewModel != null) viewModel.onCleared();
        super.onDestroy();
    }
}
