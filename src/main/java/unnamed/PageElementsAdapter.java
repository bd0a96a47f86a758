package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.common.model.MediaMapper;
import co.welvotro.android.courses.model.CourseMeta;
import co.welvotro.android.courses.view.listing.CoursesCardCompactView;
import co.welvotro.android.firebase.models.LibraryItem;
import co.welvotro.android.libraryItem.LibraryItemMapper;
import co.welvotro.android.ui.module.common.OnCommonActionListener;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.publisher.view.PublisherLibraryItemView;
import co.welvotro.android.users.UserMapper;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.common.model.user.User;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The one way the page screens show a page's elements, a row each: an element's title
 * (a tap opens its uri, or its user), then its items in the first commit's item views (a library item
 * in a {@link PublisherLibraryItemView}, a course in a {@link CoursesCardCompactView}, a publisher by
 * name), then its child elements the same way. Each tap goes to the page's handler; a page that could
 * not be read says so.
 */
public class PageElementsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TITLE = 0;
    private static final int LIBRARY_ITEM = 1;
    private static final int COURSE = 2;

    private final Context context;
    private final OnCommonActionListener handler;
    private final Consumer<LibraryItemSummary> libraryItemClicks;
    /** The rows: an element (its title), a publisher, a library item, a course, or a message. */
    private final List<Object> rows = new ArrayList<>();

    public PageElementsAdapter(Context context, OnCommonActionListener handler, Consumer<LibraryItemSummary> libraryItemClicks) {
        this.context = context;
        this.handler = handler;
        this.libraryItemClicks = libraryItemClicks;
    }

    /** Shows the page once it has loaded. */
    public void show(CommonUiPageSection section) {
        if (section.isLoading()) return;
        rows.clear();
        if (section.getError() != null) {
            rows.add(context.getString(R.string.system_error));
        } else if (section.getUIElements() != null) {
            for (UIElement element : section.getUIElements()) add(element);
        }
        notifyDataSetChanged();
    }

    private void add(UIElement element) {
        if (!TextUtils.isEmpty(element.getTitle())) rows.add(element);
        if (element.getLibraryItemSummary() != null) rows.add(element.getLibraryItemSummary());
        if (element.getLibraryItemSummaryList() != null) rows.addAll(element.getLibraryItemSummaryList());
        if (element.getCourses() != null) rows.addAll(element.getCourses());
        if (element.getPublishers() != null) rows.addAll(element.getPublishers());
        if (element.getElements() != null) {
            for (UIElement child : element.getElements()) add(child);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        return row instanceof LibraryItemSummary ? LIBRARY_ITEM : row instanceof CourseMeta ? COURSE : TITLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == LIBRARY_ITEM) {
            PublisherLibraryItemView itemView = new PublisherLibraryItemView(context);
            // The view reports the item it shows; the page's handler gets the summary it was bound from.
            itemView.getLibraryItemClicks().subscribe(clicked -> libraryItemClicks.accept((LibraryItemSummary) itemView.getTag()));
            view = itemView;
        } else if (viewType == COURSE) {
            CoursesCardCompactView card = new CoursesCardCompactView(context);
            card.getCourseCardClicks().subscribe(handler::onClickCourseItem);
            view = card;
        } else {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof LibraryItemSummary) {
            LibraryItem item = LibraryItemMapper.toLibraryItem((LibraryItemSummary) row, new MediaMapper(), new UserMapper());
            holder.itemView.setTag(row);
            if (item != null) ((PublisherLibraryItemView) holder.itemView).bind(item);
            return;
        }
        if (row instanceof CourseMeta) {
            ((CoursesCardCompactView) holder.itemView).bind((CourseMeta) row);
            return;
        }
        TextView title = (TextView) holder.itemView;
        View.OnClickListener click = null;
        if (row instanceof UIElement) {
            UIElement element = (UIElement) row;
            title.setText(element.getTitle());
            if (element.getUri() != null) click = v -> handler.onClickUri(element.getUri());
            else if (element.getRefactoredUser() != null) click = v -> handler.onClickUser(element.getRefactoredUser());
        } else if (row instanceof User) {
            title.setText(((User) row).getName());
            click = v -> handler.onClickUser((User) row);
        } else {
            title.setText(String.valueOf(row));
        }
        title.setOnClickListener(click);
        title.setClickable(click != null);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
