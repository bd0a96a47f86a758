/*
 * Feeds a RecyclerView with one row per whole second of a run's execution duration, with a start
 * row at position 0 and an end row at the last position, and draws on each row the markers that
 * sound at that second. Markers without repeats are bucketed by start second in markersBySecond,
 * while repeating markers sit in repeatingMarkers and are matched against each row by start
 * offset, repeat delay and repeat count. getItemViewType and onBindViewHolder both resolve a row's
 * markers through getMarkersAt, and getItemType then decides whether a marker is drawn as a plain
 * marker, the first occurrence of an interval, or a later or final repeat. Repeating markers get
 * one of ten pool colors on first use, kept in colorIndexes until removeMarkerAndRecycle returns
 * it. addMarker and removeMarker keep markers, sortedMarkers and both indexes in step.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells.advanced;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.model.DurationConfiguration;
import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.timer.ui.configuration.bell_picker.BellAdapter;

import com.google.android.material.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.ColorPool;
import unnamed.DragCallback;
import unnamed.OccurrenceLabel;
import unnamed.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import unnamed.GlideOptionsFactory;

public final class SegmentAdapter extends RecyclerView.Adapter {
    /**
     * Total row count: whole seconds of the execution duration plus one, or Integer.MAX_VALUE when
     * that duration floors to zero or less; see the constructor.
     */
    final int itemCount;
    /**
     * Execution duration in milliseconds, passed to every computeStartOffset call so all offsets
     * are resolved against the same run length.
     */
    final long executionDuration;
    /**
     * Repeating marker to its pool color index. An entry is removed when the index is released.
     */
    public final HashMap<Marker, Integer> colorIndexes = new HashMap<>();
    /**
     * Copy of markers sorted by timeOrder and re-sorted by addMarker; rows are not drawn from it.
     */
    public final ArrayList<Marker> sortedMarkers;
    final DragCallback dragCallback;
    /**
     * Markers with repeats and a non-negative start offset; getMarkersAt tests each one against
     * every row instead of bucketing them.
     */
    public final List<Marker> repeatingMarkers = new ArrayList<>();

    private final String tag = getClass().getName();

    private final RequestManager requestManager;

    private final ColorPool<Integer> colorPool;
    private final Context context;
    private final SegmentRecyclerView recyclerView;
    private final Ring startRing, endRing;

    /**
     * When set, onBindViewHolder draws every row at 30% opacity; rows already on screen only
     * change once they are rebound.
     */
    public boolean dimmed;

    private final LayoutInflater inflater;
    private final View.OnTouchListener itemTouchListener;
    private final View.OnClickListener itemClickListener;
    private final View.OnTouchListener dragTouchListener;
    private final View.OnLongClickListener dragLongClickListener;
    /**
     * Copy of the latest ACTION_DOWN on a draggable view, handed to DragCallback.startDrag on long
     * click; null until the first down event.
     */
    MotionEvent lastTouchEvent;
    /**
     * Markers without repeats keyed by whole start second, truncated, so an offset of 2500 lands
     * in bucket 2; buckets are created on demand by addToSparseList.
     */
    public final SparseArray<List<Marker>> markersBySecond = new SparseArray<>();
    /**
     * The caller's list itself, not a copy, so addMarker and removeMarker change the list the
     * caller holds; listOrder ranks markers by their position here.
     */
    public final ArrayList<Marker> markers;

    /**
     * Holder used for start, end and empty rows; container is where onCreateViewHolder attaches
     * the click listener for rows other than start and end.
     */
    public class BaseSegmentViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final View container;

        public BaseSegmentViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            titleText = (TextView) itemView.findViewById(2131362668);
        }
    }

    /**
     * Holder for rows with one or more markers; topLine and bottomLine are restyled by
     * bindSegmentViews for the second marker shown in a row.
     */
    public final class SegmentViewHolder extends BaseSegmentViewHolder {
        public final View segmentView;
        public final View indicator;
        public final TextView durationText;
        public final ImageView bellIcon;
        public final ImageView finalIcon;
        public final View topLine, bottomLine;

        public SegmentViewHolder(View itemView) {
            super(itemView);

            topLine = itemView.findViewById(2131361919);
            bottomLine = itemView.findViewById(2131361920);
            segmentView = itemView.findViewById(2131361848);
            indicator = itemView.findViewById(2131362667);
            durationText = (TextView) itemView.findViewById(2131363748);
            bellIcon = (ImageView) itemView.findViewById(2131362975);
            finalIcon = (ImageView) itemView.findViewById(2131362978);

        }
    }

    /**
     * Appends value to the list at key, creating and storing an empty list first when the key has
     * none; duplicates in a bucket are kept.
     */
    @SuppressWarnings({"unchecked", "unused"})
    private static <T> void addToSparseList(SparseArray<List<T>> sparseArray,
                                            int key, T value) {
        List<T> tList = sparseArray.get(key);
        if (tList == null) {
            tList = new ArrayList<>();
            sparseArray.put(key, tList);
        }
        tList.add(value);
    }

    /**
     * Ranks markers by their index in markers, nulls first; a marker not found in markers ranks
     * before one that is, so getVisibleMarkers can show a row in insertion order.
     */
    private final Comparator<Marker> listOrder = new Comparator<Marker>() {
        @Override
        public int compare(Marker lhs, Marker rhs) {

            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null) {
                return -1;
            } else if (rhs == null) {
                return 1;
            }

            final int lhsIndex = indexOf(lhs);
            if (lhsIndex < 0)
                return -1;

            final int rhsIndex = indexOf(rhs);
            if (rhsIndex < 0)
                return 1;

            // Both indexes are at most the list size, so the subtraction cannot overflow.
            return lhsIndex - rhsIndex;
        }
    };

    /**
     * Orders by start offset ascending with nulls last; used to keep sortedMarkers in time order.
     */
    public final Comparator<Marker> timeOrder = new Comparator<Marker>() {
        @Override
        public int compare(Marker left, Marker right) {

            if (left == null && right == null) {
                return 0;
            } else if (left == null) {
                return 1;
            } else if (right == null) {
                return -1;
            }
            final long diff = left.computeStartOffset(executionDuration) - right.computeStartOffset(executionDuration);
            // The long difference is reduced to its sign rather than cast to int, which could lose
            // or flip the sign for gaps beyond the int range.
            return diff < 0 ? -1 : diff > 0 ? 1 : 0;
        }
    };

    /**
     * Shows the fixed bell drawable, through Glide when a request manager is given and directly
     * otherwise, then tints it; SRC_ATOP paints the color only where the drawable is opaque, so
     * the bell keeps its shape.
     */
    public static void setBellIcon(RequestManager requestManager,
                                   ImageView imageView, int color) {
        if (requestManager == null) {
            imageView.setImageURI(AppUtils.getUri(2131231230));
        } else {
            requestManager.load(AppUtils.getUri(2131231230))
                    .apply(GlideOptionsFactory.create())
                    .into(imageView);
        }
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Drawing role of one marker in one row, as chosen by getItemType; distinct from ItemViewType,
     * which selects the layout for the whole row.
     */
    public enum ItemType {
        EMPTY, REGULAR, INTERVAL, INTERVAL_DESCENDANT, INTERVAL_DESCENDANT_FINAL, START_END
    }

    /**
     * Row layout kinds; getItemViewType returns their ordinals and createSegmentViewHolder maps
     * the int back with values(), so the constant order must stay in step with both.
     */
    public enum ItemViewType {
        EMPTY, REGULAR, START, END, COLLISION
    }

    public final BaseSegmentViewHolder createSegmentViewHolder(ViewGroup parent, int viewType) {
        ItemViewType itemViewType = ItemViewType.values()[viewType];
        BaseSegmentViewHolder holder;

        switch (itemViewType) {

            case REGULAR:
                View regularView = inflater.inflate(2131559034, parent, false);
                holder = new SegmentViewHolder(regularView);
                SegmentViewHolder holder2 = (SegmentViewHolder) holder;
                // The indicator gets the item touch listener and is tagged with the row's root
                // view so that listener can reach the whole row.
                holder2.indicator.setOnTouchListener(itemTouchListener);
                holder2.indicator.setTag(regularView);
                break;
            // Rows with two or more markers use their own layout but the same holder type and
            // wiring as single-marker rows.
            case COLLISION:
                View collisionView = inflater.inflate(2131559035, parent, false);
                holder = new SegmentViewHolder(collisionView);
                SegmentViewHolder holder3 = (SegmentViewHolder) holder;
                holder3.indicator.setOnTouchListener(itemTouchListener);
                holder3.indicator.setTag(collisionView);
                break;
            case START:
                View startView = inflater.inflate(2131559036, parent, false);
                ImageView notifStartIcon = (ImageView) startView.findViewById(2131362975);
                // Start and end icons are set once here from the rings passed to the constructor,
                // not on bind; a silent sound shows a grey bell instead of the sound's image.
                if (startRing.mSound.isSilent()) {
                    setBellIcon(requestManager, notifStartIcon, Color.GRAY);
                } else {
                    BellAdapter.loadImage(false, requestManager, notifStartIcon, startRing.mSound);
                }
                holder = new BaseSegmentViewHolder(startView);
                holder.titleText.setText(2131887432);
                break;
            case END:
                View endView = inflater.inflate(2131559036, parent, false);
                ImageView notifEndIcon = (ImageView) endView.findViewById(2131362975);
                if (endRing.mSound.isSilent()) {
                    setBellIcon(requestManager, notifEndIcon, Color.GRAY);
                } else {
                    BellAdapter.loadImage(false, requestManager, notifEndIcon, endRing.mSound);
                }
                holder = new BaseSegmentViewHolder(endView);
                holder.titleText.setText(2131886519);
                break;
            // Empty seconds use the plain holder; onBindViewHolder returns before touching any
            // segment views for them.
            case EMPTY:
                View emptyView = inflater.inflate(2131559033, parent, false);
                holder = new BaseSegmentViewHolder(emptyView);
                break;
            default:
                throw new IllegalStateException("Unexpected item view type: " + itemViewType);
        }

        applySegmentLayout(holder, viewType);
        // Start and end rows get no click listener; other rows tag the container with the root
        // view for itemClickListener.
        if (itemViewType != ItemViewType.START && itemViewType != ItemViewType.END) {
            holder.container.setOnClickListener(itemClickListener);
            holder.container.setTag(holder.itemView);
        }

        return holder;
    }

    /**
     * Binds a marker with no second marker, so bindSegmentViews returns before styling the
     * connecting lines.
     */
    private void bindSegmentType(int position, SegmentViewHolder holder, SegmentAdapter.ItemType itemType, Marker markerItem) {
        bindSegmentViews(position, holder, itemType, markerItem, null);
    }

    /**
     * Styles the row for markerItem according to itemType, then, when nextMarker is given, styles
     * the top and bottom lines according to nextMarker's own type at the same position.
     */
    private void bindSegmentViews(int position, SegmentViewHolder holder, SegmentAdapter.ItemType itemType, Marker markerItem, Marker nextMarker) {
        final String label = markerItem.getLabel();
        // Reset first because a recycled view may still carry the 0.45 alpha set for an earlier
        // repeat row.
        holder.container.setAlpha(1f);

        switch (itemType) {
            case REGULAR:
                holder.titleText.setText(label);
                holder.titleText.setTextColor(AppUtils.getColor(2131100444));
                holder.durationText.setText(2131886799);
                holder.durationText.setTextColor(AppUtils.getColor(2131100448));
                holder.indicator.setVisibility(View.VISIBLE);
                holder.finalIcon.setVisibility(View.GONE);
                holder.segmentView.setBackgroundResource(0);
                holder.container.setBackgroundResource(2131231697);
                // Only first occurrences (REGULAR and INTERVAL) get drag listeners; repeat rows
                // clear them so a later occurrence cannot start a drag. Both listeners are null
                // when no DragCallback was given.
                holder.container.setOnTouchListener(dragTouchListener);
                holder.container.setOnLongClickListener(dragLongClickListener);
                // For a marker without repeats acquireColorIndex returns 10, the shared fallback,
                // so no pool color is taken.
                AppUtils.applyPoolColor(holder.container, acquireColorIndex(markerItem));
                break;
            case INTERVAL:
                holder.titleText.setText(label);
                holder.titleText.setTextColor(AppUtils.getColor(2131100444));
                // mRepeatDelay is divided by 1000 before formatting, so a delay of 90000 is shown
                // as 90 seconds.
                holder.durationText.setText(AppUtils.getString(2131886695, AppUtils.formatDuration(markerItem.mRepeatDelay / 1000l)));
                holder.durationText.setTextColor(AppUtils.getColor(2131100443));
                holder.indicator.setVisibility(View.VISIBLE);
                holder.finalIcon.setVisibility(View.GONE);
                holder.segmentView.setBackgroundResource(0);
                holder.container.setBackgroundResource(2131231697);
                holder.container.setOnTouchListener(dragTouchListener);
                holder.container.setOnLongClickListener(dragLongClickListener);
                AppUtils.applyPoolColor(holder.container, acquireColorIndex(markerItem));
                break;
            case INTERVAL_DESCENDANT:
                // Later repeats append their occurrence number to the label through
                // formatSegmentLabel.
                holder.titleText.setText(formatSegmentLabel(label, position, markerItem));
                holder.titleText.setTextColor(getMarkerColor(markerItem));
                holder.durationText.setText(AppUtils.getString(2131886695, AppUtils.formatDuration(markerItem.mRepeatDelay / 1000l)));
                holder.durationText.setTextColor(getMarkerColor(markerItem));
                holder.indicator.setVisibility(View.INVISIBLE);
                holder.finalIcon.setVisibility(View.GONE);
                holder.segmentView.setBackgroundResource(2131231720);
                holder.container.setAlpha(0.45f);
                holder.container.setBackgroundResource(2131231709);
                holder.container.setOnLongClickListener(null);
                holder.container.setOnTouchListener(null);
                AppUtils.applyPoolColor(holder.container, acquireColorIndex(markerItem));
                break;
            // The final repeat shows the final icon tinted with the marker's pool color; its alpha
            // stays at the 1f reset above.
            case INTERVAL_DESCENDANT_FINAL:
                holder.titleText.setText(formatSegmentLabel(label, position, markerItem));
                holder.titleText.setTextColor(getMarkerColor(markerItem));
                holder.durationText.setText(2131886669);
                holder.durationText.setTextColor(getMarkerColor(markerItem));
                holder.finalIcon.setVisibility(View.VISIBLE);
                holder.finalIcon.setColorFilter(new PorterDuffColorFilter(getMarkerColor(markerItem), PorterDuff.Mode.SRC_ATOP));
                holder.indicator.setVisibility(View.INVISIBLE);
                holder.segmentView.setBackgroundResource(2131231720);
                holder.container.setBackgroundResource(2131231709);
                holder.container.setOnLongClickListener(null);
                holder.container.setOnTouchListener(null);
                AppUtils.applyPoolColor(holder.container, acquireColorIndex(markerItem));
                break;
        }

        if (nextMarker == null) {
            return;
        }

        // The second marker's type is resolved at the same row, so a repeating second marker may
        // be at its first occurrence or a later one here.
        final SegmentAdapter.ItemType desType = getItemType(nextMarker, position);

        // Reset because a recycled row may still carry the dimmed line from an earlier repeat.
        holder.bottomLine.setAlpha(1f);
        switch (desType) {
            case INTERVAL:
            case REGULAR:
                holder.topLine.setBackgroundResource(0);
                holder.bottomLine.setBackgroundResource(2131231697);
                holder.bottomLine.setOnTouchListener(dragTouchListener);
                holder.bottomLine.setOnLongClickListener(dragLongClickListener);
                AppUtils.applyPoolColor(holder.bottomLine, acquireColorIndex(nextMarker));
                break;
            // Falls through to the final case after dimming, so both repeat types share the line
            // styling.
            case INTERVAL_DESCENDANT:
                holder.bottomLine.setAlpha(0.45f);
            case INTERVAL_DESCENDANT_FINAL:
                holder.topLine.setBackgroundResource(2131231720);
                holder.bottomLine.setBackgroundResource(2131231709);
                holder.bottomLine.setOnLongClickListener(null);
                holder.bottomLine.setOnTouchListener(null);
                AppUtils.applyPoolColor(holder.bottomLine, acquireColorIndex(nextMarker));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Asks getMarkersAt for at most two markers, which is enough to tell empty, single and
     * collision rows apart without scanning every repeating marker.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ItemViewType.START.ordinal();
        }

        if (position == itemCount - 1) {
            return ItemViewType.END.ordinal();
        }

        final List<Marker> markerList = getMarkersAt(position, 2);
        if (markerList.size() == 0) {
            return ItemViewType.EMPTY.ordinal();
        } else if (markerList.size() > 1) {
            return ItemViewType.COLLISION.ordinal();
        } else {
            return ItemViewType.REGULAR.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSegmentViewHolder(parent, viewType);
    }

    /**
     * Appends the occurrence label built from repeatIndex + 1 after the marker label, so a row
     * whose repeatIndex is 2 is labeled with occurrence 3; a NumberFormatException from
     * OccurrenceLabel leaves the plain label.
     */
    private CharSequence formatSegmentLabel(String text, int position, Marker marker) {
        final int repeatIndex = repeatIndex(position, marker);
        try {
            OccurrenceLabel tf = new OccurrenceLabel(repeatIndex + 1);
            text = String.format("%s %s", text, tf.toString());
        } catch (NumberFormatException e) {
            // keep the plain label
        }

        return text;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void applySegmentLayout(BaseSegmentViewHolder holder, int viewType) {

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Only rewrites when something differs; with a non-zero margin, start and end rows always
        // differ here because one of their margins is negative, so they are reset on every bind.
        if (params.height != recyclerView.getSegmentHeight()
                || params.topMargin != recyclerView.getSegmentVerticalMargin()
                || params.bottomMargin != recyclerView.getSegmentVerticalMargin()) {
            final SegmentAdapter.ItemViewType itemViewType = SegmentAdapter.ItemViewType.values()[viewType];
            params.height = recyclerView.getSegmentHeight();
            if (itemViewType == ItemViewType.START) {
                params.topMargin = -recyclerView.getSegmentVerticalMargin();
                params.bottomMargin = recyclerView.getSegmentVerticalMargin();
            } else if (itemViewType == ItemViewType.END) {
                params.topMargin = recyclerView.getSegmentVerticalMargin();
                params.bottomMargin = -recyclerView.getSegmentVerticalMargin();
            } else {
                params.topMargin = recyclerView.getSegmentVerticalMargin();
                params.bottomMargin = recyclerView.getSegmentVerticalMargin();
            }

            // Only the left padding follows the recycler; the other sides keep the view's own
            // values.
            holder.itemView.setPadding(recyclerView.getSegmentPaddingLeft(),
                    holder.itemView.getPaddingTop(),
                    holder.itemView.getPaddingRight(),
                    holder.itemView.getPaddingBottom());
        }
    }

    /**
     * Lays out and dims the row, picks the primary and second marker, styles both through
     * bindSegmentViews, then decides the indicator and loads the bell image.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BaseSegmentViewHolder holder2 = (BaseSegmentViewHolder) holder;

        applySegmentLayout(holder2, getItemViewType(position));

        holder2.itemView.setTag(position);

        if (dimmed) {
            holder2.itemView.setAlpha(0.3f);
        } else {
            holder2.itemView.setAlpha(1f);
        }

        // Start, end and empty rows come back empty from getMarkersAt and return here, keeping
        // their creation-time content.
        final List<Marker> list = getVisibleMarkers(position);
        if (list.size() == 0) {
            return;
        }
        // The primary marker is the last entry that is non-repeating or at its first occurrence;
        // the second is the last entry that is not the primary. If every marker here is a later
        // repeat, the last one is drawn alone.
        Marker markerItem = getMarkerAt(position);
        final Marker nextMarker;
        if (markerItem != null) {
            nextMarker = findMarkerAfter(list, markerItem);
        } else {
            markerItem = list.get(list.size() - 1);
            nextMarker = null;
        }

        final SegmentAdapter.ItemType itemType = getItemType(markerItem, position);
        if (itemType == ItemType.EMPTY || itemType == ItemType.START_END) {
            return;
        }

        final SegmentViewHolder segmentViewHolder = (SegmentViewHolder) holder2;
        // Later repeats load the bell with greyScale false; every other type passes true.
        final boolean greyScale;
        switch (itemType) {
            case INTERVAL_DESCENDANT:
            case INTERVAL_DESCENDANT_FINAL:
                greyScale = false;
                break;
            default:
                greyScale = true;
        }

        bindSegmentViews(position, segmentViewHolder, itemType, markerItem, nextMarker);

        final View indicatorView = segmentViewHolder.indicator;
        final long itemStartTime = markerItem.computeStartOffset(executionDuration);

        // Show the indicator unless another marker starts at most 2s earlier
        // in this row or one of the two rows before it.
        boolean show = false;
        // Overrides the indicator visibility set by bindSegmentViews. Example: a marker at 5000
        // with another at 3000 (row 3) differs by exactly 2000 and is hidden; with the other at
        // 2900 (row 2, outside rows 5 to 3) it stays visible.
        if (itemStartTime >= 0
                && !(markerItem.hasRepeats() && isFollowingRepeat(position, markerItem))) {
            show = true;

            loop:
            for (int offset = 0; offset <= 2; offset++) {
                final int p = position - offset;
                final List<Marker> markerList = getMarkersAt(p, -1);
                for (Marker other : markerList) {
                    if (other == markerItem) {
                        continue;
                    }

                    final long otherStartTime = other.computeStartOffset(executionDuration);
                    if (otherStartTime < 0) {
                        continue;
                    }

                    // A later repeat of another marker never hides this indicator; only starts and
                    // first occurrences count.
                    if (other.hasRepeats() && isFollowingRepeat(p, other)) {
                        continue;
                    }

                    // Markers starting at the same time or later never hide it.
                    if (itemStartTime <= otherStartTime
                            || (itemStartTime - otherStartTime) > 2000) {
                        continue;
                    }
                    show = false;
                    break loop;
                }
            }
        }
        indicatorView.setVisibility(show ?
                View.VISIBLE : View.INVISIBLE);

        // Only markers tagged with a Ring get a bell image here.
        if (!(markerItem.mTag instanceof Ring)) {
            return;
        }

        Ring ring = (Ring) markerItem.mTag;
        Sound sound = ring.mSound;

        // A silent ring shows the plain bell, tinted with the pool color on repeat rows and black
        // otherwise.
        if (sound.isSilent()) {
            if (itemType == ItemType.INTERVAL_DESCENDANT
                    || itemType == ItemType.INTERVAL_DESCENDANT_FINAL) {
                final int markerColor = getMarkerColor(markerItem);
                setBellIcon(requestManager, segmentViewHolder.bellIcon, markerColor);
            } else {
                setBellIcon(requestManager, segmentViewHolder.bellIcon, Color.BLACK);
            }
        } else {
            BellAdapter.loadImage(greyScale, requestManager, segmentViewHolder.bellIcon, sound);
        }
    }

    /**
     * Indexes the given markers, builds the time-sorted copy, derives the row count, and creates
     * the drag listeners and a ten-entry color pool.
     */
    public SegmentAdapter(SegmentRecyclerView recyclerView, ArrayList<Marker> markers,
                          DurationConfiguration durationConfig, Ring startRing, Ring endRing,
                          View.OnTouchListener itemTouchListener,
                          View.OnClickListener itemClickListener,
                          DragCallback dragCallback) {
        super();

        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.executionDuration = durationConfig.executionDuration;
        this.inflater = LayoutInflater.from(recyclerView.getContext());

        this.startRing = startRing;
        this.endRing = endRing;

        // Glide requests are tied to the recycler's context.
        this.requestManager = Glide.with(recyclerView.getContext());

        this.markers = markers;
        for (Marker m : this.markers) {
            indexMarker(m);
        }
        this.sortedMarkers = new ArrayList<>(this.markers);
        sortMarkers(this.sortedMarkers, timeOrder);

        // Example: 90500 floors to 90, giving 91 rows: row 0 is the start row, rows 1 to 89 are
        // seconds and row 90 is the end row.
        final int duration = (int) Math.floor(durationConfig.executionDuration / 1000d);
        if (duration > 0) {
            // + 1 is for account of the END item
            this.itemCount = duration + 1;
        } else {
            // A non-positive duration gives an effectively endless list whose end row is never
            // reached in practice.
            this.itemCount = Integer.MAX_VALUE;
        }
        this.itemTouchListener = itemTouchListener;
        this.itemClickListener = itemClickListener;
        this.dragCallback = dragCallback;

        if (dragCallback != null) {
            dragTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // obtain makes a copy, since the framework may reuse the event object
                        // after dispatch.
                        lastTouchEvent = MotionEvent.obtain(event);
                    }
                    // Keep the down event for a later drag; don't consume it
                    return false;
                }
            };

            dragLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dragCallback.startDrag(v, lastTouchEvent);
                    // Return false so the event is not consumed
                    return false;
                }
            };

        } else {
            dragTouchListener = null;
            dragLongClickListener = null;
        }

        // The pool holds indexes 0 to 9; getMarkerColor maps each to a color and reserves 10 for
        // markers without repeats.
        List<Integer> integers = new ArrayList<>();
        for (int i=0; i<10; i++) {
            integers.add(i);
        }

        colorPool = new ColorPool<>(integers);
    }

    /**
     * Collects the markers that sound at row's second: the whole bucket of non-repeating markers,
     * then each repeating marker whose start or a repeat falls exactly on row * 1000. limitCount
     * stops the scan once that many are found; -1 never matches, so it means no limit. Row 0, the
     * last row and anything outside them give an immutable empty list.
     */
    public final List<Marker> getMarkersAt(int row, final int limitCount) {
        if (row >= getItemCount() - 1 || (row <= 0)) {
            return Collections.emptyList();
        }
        final List<Marker> list = new ArrayList<>();
        int count = 0;

        // Non-repeating markers are indexed by second; repeating markers
        // are checked one by one.
        final List<Marker> markerList = markersBySecond.get(row);
        if (markerList != null) {
            list.addAll(markerList);
            count += markerList.size();
            // Checked with ==, so a bucket bigger than the limit skips this exit and the repeating
            // scan runs in full.
            if (count == limitCount) {
                return list;
            }
        }

        final long timeMillis = row * 1000l;
        for (Marker m : repeatingMarkers) {

            if (m.computeStartOffset(executionDuration) > timeMillis) {
                continue;
            }

            if (m.computeStartOffset(executionDuration) == timeMillis) {
                list.add(m);
                count++;
                if (count == limitCount) {
                    return list;
                }
                continue;
            }

            // Example: start 5000, delay 3000; row 11 gives 6000 % 3000 == 0, a match, while row
            // 10 gives 5000 % 3000 != 0 and is skipped.
            if ((timeMillis - m.computeStartOffset(executionDuration)) % m.mRepeatDelay != 0) {
                continue;
            }

            // For markers whose isRepeating is true the occurrence number may not exceed
            // mRepeatCount: with a count of 2, row 11 gives 6000 / 3000 = 2 and is kept, row 14
            // gives 3 and is dropped. Markers with repeats where isRepeating is false are not
            // bounded here.
            if (m.isRepeating() && (((timeMillis - m.computeStartOffset(executionDuration)) / m.mRepeatDelay)) > m.mRepeatCount) {
                continue;
            }

            list.add(m);
            count++;
            if (count == limitCount) {
                break;
            }
        }

        return list;
    }

    /**
     * True only for second and later occurrences; first occurrences and markers not at the row
     * both give false.
     */
    public final boolean isFollowingRepeat(int row, Marker marker) {
        final int index = repeatIndex(row, marker);
        if (index < 0) {
            return false;
        }
        return index > 0;
    }

    /**
     * Compares the row's time with the last occurrence, start + delay × count: start 5000, delay
     * 3000, count 2 ends at 11000, so row 11 is final.
     */
    final boolean isFinalRepeat(int row, Marker marker) {
        if (!marker.isRepeating()) {
            return false;
        }
        final long startTime = marker.computeStartOffset(executionDuration);
        final long endTime = marker.mRepeatDelay * marker.mRepeatCount + startTime;
        final long currentTime = row * 1000l;
        return endTime == currentTime;
    }

    /**
     * Zero-based occurrence number of marker at row, or -1 when it has no repeats or does not
     * sound there. Worked in whole seconds: start 5000, delay 3000, row 11 gives (11 - 5) / 3 = 2.
     */
    public final int repeatIndex(int row, Marker marker) {
        if (!isMarkerAt(row, marker)) {
            return -1;
        }

        if (!marker.hasRepeats()) {
            return -1;
        }

        final int startSecond = (int) (marker.computeStartOffset(executionDuration) / 1000l);
        if (startSecond == row) {
            return 0;
        }

        final int repeatSeconds = (int) (marker.mRepeatDelay / 1000l);
        return (row - startSecond) / repeatSeconds;
    }

    /**
     * Rescans the full row through getMarkersAt; contains matches with equals rather than
     * identity.
     */
    private boolean isMarkerAt(int row, Marker marker) {
        if (marker == null) {
            return false;
        }

        final List<Marker> markerList = getMarkersAt(row, -1);
        if (AppUtils.isEmpty(markerList)) {
            return false;
        }

        if (markerList.contains(marker)) {
            return true;
        }
        return false;
    }

    /**
     * Binds a marker as its first occurrence without consulting the row, setting the segment
     * view's vertical margins to half the dimension; unlike onBindViewHolder it passes no request
     * manager and always asks for a grey-scale image.
     */
    public final void bindMarkerView(int position, SegmentViewHolder holder, Marker markerItem) {

        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                holder.segmentView.getLayoutParams();
        params.topMargin = (int) (AppUtils.getDimension(2131165578)/2f);
        params.bottomMargin = (int) (AppUtils.getDimension(2131165578)/2f);
        if (markerItem.hasRepeats()) {
            bindSegmentType(position, holder, ItemType.INTERVAL, markerItem);
        } else {
            bindSegmentType(position, holder, ItemType.REGULAR, markerItem);
        }

        if (!(markerItem.mTag instanceof Ring)) {
            return;
        }

        Ring ring = (Ring) markerItem.mTag;
        Sound sound = ring.mSound;

        if (sound.isSilent()) {
            setBellIcon(requestManager, holder.bellIcon, Color.BLACK);
        } else {
            BellAdapter.loadImage(true, null, holder.bellIcon, sound);
        }
    }

    /**
     * Binds a later or final repeat as chosen by the caller through isFinal; a marker without
     * repeats returns after the margins, leaving the other views as they were. A silent ring gets
     * the bell tinted with the marker's pool color.
     */
    public final void bindDescendantView(int position, SegmentViewHolder holder, Marker markerDescendant,
                                         boolean isFinal) {

        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                holder.segmentView.getLayoutParams();
        params.topMargin = (int) (AppUtils.getDimension(2131165578)/2f);
        params.bottomMargin = (int) (AppUtils.getDimension(2131165578)/2f);

        if (!markerDescendant.hasRepeats()) {
            return;
        }

        if (isFinal) {
            bindSegmentType(position, holder, ItemType.INTERVAL_DESCENDANT_FINAL, markerDescendant);
        } else {
            bindSegmentType(position, holder, ItemType.INTERVAL_DESCENDANT, markerDescendant);
        }

        if (!(markerDescendant.mTag instanceof Ring)) {
            return;
        }

        Ring ring = (Ring) markerDescendant.mTag;
        Sound sound = ring.mSound;

        if (sound.isSilent()) {
            int markerColor = getMarkerColor(markerDescendant);
            setBellIcon(requestManager, holder.bellIcon, markerColor);
        } else {
            BellAdapter.loadImage(true, null, holder.bellIcon, sound);
        }
    }

    /**
     * Removes m first so adding it again does not duplicate it, then appends it to markers,
     * re-sorts sortedMarkers by time and indexes it. Any pool color it holds is kept.
     */
    public final void addMarker(Marker m) {
        removeMarker(m);
        markers.add(m);
        sortedMarkers.add(m);
        sortMarkers(sortedMarkers, timeOrder);
        indexMarker(m);
    }

    /**
     * Markers starting before zero are left out of both indexes, so getMarkersAt never shows them,
     * though they stay in markers and sortedMarkers.
     */
    private void indexMarker(Marker m) {
        final long startOffset = m.computeStartOffset(executionDuration);
        if (startOffset < 0) {
            return;
        }

        final int startTime = (int) (startOffset / 1000l);

        if (m.hasRepeats()) {
            repeatingMarkers.add(m);
        } else {
            addToSparseList(markersBySecond, startTime, m);
        }
    }

    /**
     * Identity search, so an equal but distinct marker is not found.
     */
    private int indexOf(Marker find) {
        for (int i = 0; i < markers.size(); i++) {
            if (find == markers.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The bucket is recomputed from the marker's current offset, so call this before changing its
     * timing or repeat settings, or the old entry stays in markersBySecond. The pool color is not
     * released here.
     */
    public final void removeMarker(Marker m) {
        markers.remove(m);
        sortedMarkers.remove(m);
        int startTime = (int) (m.computeStartOffset(executionDuration) / 1000l);

        if (m.hasRepeats()) {
            repeatingMarkers.remove(m);
        } else {
            List<Marker> list = markersBySecond.get(startTime);
            if (list != null) {
                list.remove(m);
            }
        }
    }

    public final void removeMarkerAndRecycle(Marker m) {
        removeMarker(m);

        // Marker without interval doesn't consume a color.
        Integer colorIndex = this.colorIndexes.remove(m);
        if (colorIndex == null) {
            return;
        }
        // Returns the index to the pool; the marker then holds no color until acquireColorIndex
        // assigns one again.
        this.colorPool.release(colorIndex);
    }

    /**
     * Pool colors are handed out lazily on first lookup, so the order in which rows bind decides
     * which color a marker gets; the index then sticks until removeMarkerAndRecycle.
     */
    private int acquireColorIndex(Marker marker) {
        if (marker == null || !marker.hasRepeats()) {
            return 10;
        }
        if (this.colorIndexes.get(marker) != null) {
            return this.colorIndexes.get(marker);
        }

        int acquire = this.colorPool.acquire();
        this.colorIndexes.put(marker, acquire);
        return acquire;
    }

    /**
     * Calling this also assigns a pool color when a repeating marker has none yet. An index
     * outside 0 to 10 leaves the result 0.
     */
    public final int getMarkerColor(Marker marker) {
        int color = 0;
        switch (acquireColorIndex(marker)) {
            case 0:
                color = context.getResources().getColor(2131100418);
                break;
            case 1:
                color = context.getResources().getColor(2131100420);
                break;
            case 2:
                color = context.getResources().getColor(2131100422);
                break;
            case 3:
                color = context.getResources().getColor(2131100424);
                break;
            case 4:
                color = context.getResources().getColor(2131100426);
                break;
            case 5:
                color = context.getResources().getColor(2131100428);
                break;
            case 6:
                color = context.getResources().getColor(2131100430);
                break;
            case 7:
                color = context.getResources().getColor(2131100432);
                break;
            case 8:
                color = context.getResources().getColor(2131100434);
                break;
            case 9:
                color = context.getResources().getColor(2131100436);
                break;
            case 10:
                color = context.getResources().getColor(2131100446);
                break;
        }
        return color;
    }

    /**
     * Returns the last entry not identical to itemA, or null when itemA is the only entry or the
     * list is empty.
     */
    private Marker findMarkerAfter(List<Marker> list, Marker itemA) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) != itemA) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Markers with repeats become INTERVAL at occurrence 0 and otherwise a final or plain repeat;
     * a repeatIndex of -1, for a marker not at this row, also lands in the repeat branch.
     */
    private SegmentAdapter.ItemType getItemType(Marker markerItem, int position) {
        final int markerType;
        if (markerItem == null) {
            markerType = ItemType.EMPTY.ordinal();
        } else if (markerItem.hasRepeats()) {
            final int repeats = repeatIndex(position, markerItem);
            if (repeats == 0) {
                markerType = ItemType.INTERVAL.ordinal();
            } else {
                if (isFinalRepeat(position, markerItem)) {
                    markerType = ItemType.INTERVAL_DESCENDANT_FINAL.ordinal();
                } else {
                    markerType = ItemType.INTERVAL_DESCENDANT.ordinal();
                }
            }
        } else {
            markerType = ItemType.REGULAR.ordinal();
        }
        return SegmentAdapter.ItemType.values()[markerType];
    }

    /**
     * Without sorting, the order is the second's bucket first, then repeating markers in the order
     * they were indexed.
     */
    private List<Marker> getVisibleMarkers(int position) {
        final List<Marker> list = getMarkersAt(position, -1);
        boolean sort = false;

        // Sort by list order only when a non-repeating marker is present.
        if (list != null) {
            for (Marker m : list) {
                if (!m.hasRepeats()) {
                    sort = true;
                    break;
                }
            }
        }
        // A row of only repeating markers keeps that order; any non-repeating marker makes the
        // whole row follow list order.
        if (sort) {
            sortMarkers(list, listOrder);
        }
        return list;
    }

    public final Marker getMarkerAt(int position) {
        final List<Marker> list = getVisibleMarkers(position);
        // The last non-repeating marker or the last marker whose first
        // occurrence is at this position takes precedence.
        for (int i = list.size() - 1; i >= 0; i--) { // note: last element first
            final Marker markerItem = list.get(i);
            if (!markerItem.hasRepeats()) {
                return markerItem;
            }
            if (repeatIndex(position, markerItem) == 0) {
                return markerItem;
            }
        }
        // Null when every marker here is a later repeat.
        return null;
    }

    /**
     * Returns early for an empty list, which leaves the immutable empty list from getMarkersAt
     * unsorted.
     */
    public static void sortMarkers(List<Marker> list, Comparator<Marker> comparator) {
        if (AppUtils.isEmpty(list)) {
            return;
        }
        Collections.sort(list, comparator);
    }
}
