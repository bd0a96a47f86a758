/*
 * Feeds a HorizontalRecycler with a practically endless, wrapping strip of bell sounds. The
 * constructor fills the list from Sound.BELLS, and callers in the package may replace it. Each
 * adapter position maps to a sound by modulo, and each bound cell shows the sound's image and
 * upper-cased name. View holders are stored as tags on both the item view and its container, so
 * setItemAlpha and onClick can reach them from a bare View. The required theme attribute light
 * decides whether silent sounds' icons are tinted black.
 */
package co.welvotro.timer2.timer.ui.configuration.bell_picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.dortevik.zentimerlite2.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.HorizontalRecyclerAdapter;

public final class BellAdapter extends HorizontalRecyclerAdapter implements View.OnClickListener {
    /**
     * BellPickerFragment clears and refills this list directly. It must not be empty while
     * positions are resolved, because wrapPosition divides by its size.
     */
    final List<Sound> sounds = new ArrayList<>();
    private final String className = getClass().getName();
    private final RequestManager requestManager;
    private final HorizontalRecycler recycler;
    private final LayoutInflater inflater;
    private final boolean loading;
    private final boolean lightTheme;
    private final Context context;

    enum ViewType {
        /**
         * Only one view type exists. getItemViewType returns its ordinal, and createItemViewHolder
         * maps that ordinal back.
         */
        REGULAR
    }

    public static final class BellViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView label;
        ImageView icon;

        public BellViewHolder(View view) {
            super(view);
            // The icon and label are looked up inside the container, not the root item view.
            this.container = view.findViewById(2131361899);
            this.icon = (ImageView) this.container.findViewById(R.id.icon);
            this.label = (TextView) this.container.findViewById(R.id.text);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BellViewHolder bellViewHolder = (BellViewHolder) viewHolder;
        // With 10 bells, adapter position 25 shows the sound at index 5.
        Sound sound = this.sounds.get(wrapPosition(i));
        // Both views get the holder as their tag: setItemAlpha receives item views, and onClick
        // receives the container.
        bellViewHolder.itemView.setTag(bellViewHolder);
        bellViewHolder.container.setTag(bellViewHolder);
        String str = sound.name;
        loadImage(this.lightTheme, this.requestManager, bellViewHolder.icon, sound);
        bellViewHolder.label.setText(str == null ? null : str.toUpperCase());
    }

    public BellAdapter(HorizontalRecycler horizontalRecycler) {
        super(horizontalRecycler);
        this.recycler = horizontalRecycler;
        this.context = this.recycler.getContext();
        TypedValue typedValue = new TypedValue();
        // resolveAttribute returning false means the theme lacks light, and the constructor
        // throws. A non-zero value counts as a light theme.
        if (!this.context.getTheme().resolveAttribute(R.attr.light, typedValue, true)) {
            throw new IllegalStateException("Must use a light or a dark theme! This means that your theme must have 'light' attribute set.");
        }
        this.lightTheme = typedValue.data != 0;
        this.requestManager = Glide.with(this.context);
        this.inflater = LayoutInflater.from(this.context);
        // Preloading runs after the list is filled, so it covers the bells present at construction
        // only.
        loadBells();
        this.loading = false;
        preloadImages();
    }

    private void loadBells() {
        this.sounds.clear();
        for (Sound sound : Sound.BELLS) {
            this.sounds.add(sound);
        }
        notifyDataSetChanged();
    }

    private void preloadImages() {
        for (Object next : this.sounds) {
            if (next instanceof Sound) {
                RequestManager requestManager = this.requestManager;
                requestManager.load(((Sound) next).image).preload();
            }
        }
    }

    @Override
    public final int getItemViewType(int i) {
        return ViewType.REGULAR.ordinal();
    }

    public final int getSoundCount() {
        return this.sounds.size();
    }

    /**
     * A linear scan with equals that returns the first match, or -1 when the sound is absent.
     */
    public final int indexOfSound(Sound sound) {
        int i = 0;
        for (Sound bellSound : this.sounds) {
            if (bellSound.equals(sound)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    // Practically endless list; positions wrap around the bells
    @Override
    public final int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public final Sound getSound(int i) {
        return this.sounds.get(wrapPosition(i));
    }

    public final int wrapPosition(int i) {
        // Positions are non-negative, so the result lies in 0..size-1; for example, 13 % 5 = 3.
        return i % this.sounds.size();
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i, int i2) {
        // i2 arrives as the view type ordinal and is then reused to hold half of i. Both the item
        // width and the icon width are set to that value, so i = 400 gives 200 px.
        ViewType viewType = ViewType.values()[i2];
        switch (viewType) {
            case REGULAR:
                BellViewHolder bellViewHolder = new BellViewHolder(this.inflater.inflate(2131558449, viewGroup, false));
                i2 = i / 2;
                bellViewHolder.itemView.getLayoutParams().width = i2;
                bellViewHolder.icon.getLayoutParams().width = i2;
                // A tapped bell is scrolled to the centre (onClick; the item view itself takes no click).
                bellViewHolder.container.setOnClickListener(this);
                return bellViewHolder;
            default:
                throw new IllegalStateException("Unexpected enum: " + viewType);
        }
    }

    /**
     * Only the label's alpha changes. Views without a BellViewHolder tag are ignored.
     * HorizontalBellSelector.onScrolled calls this on each scroll.
     */
    static void setItemAlpha(View view, float alpha) {
        if (view.getTag() instanceof BellViewHolder) {
            BellViewHolder bellViewHolder = (BellViewHolder) view.getTag();
            if (bellViewHolder.label != null) {
                bellViewHolder.label.setAlpha(alpha);
            }
        }
    }

    public static void loadImage(boolean lightTheme, RequestManager requestManager, ImageView imageView, Sound sound) {
        Uri uri = sound.image;
        boolean isSilent = sound.isSilent();
        if (requestManager == null) {
            imageView.setImageURI(uri);
        } else {
            // Integer.MIN_VALUE is the value Glide treats as the original image size. dontAnimate
            // skips the fade-in.
            requestManager.load(uri).override(Integer.MIN_VALUE, Integer.MIN_VALUE).apply(new RequestOptions()).dontAnimate().into(imageView);
        }
        // The filter is cleared in the other case because recycled ImageViews may still carry the
        // tint from a previous silent sound.
        if (isSilent && lightTheme) {
            imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        } else {
            imageView.clearColorFilter();
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getTag() instanceof BellViewHolder) {
            BellViewHolder bellViewHolder = (BellViewHolder) view.getTag();
            // performClick first fires any listeners on the item view itself. Then the strip
            // scrolls, unless the position is -1 (no position) or the item is already centred.
            bellViewHolder.itemView.performClick();
            int adapterPosition = bellViewHolder.getAdapterPosition();
            if (adapterPosition != -1 && this.recycler.getCenteredPosition() != adapterPosition) {
                this.recycler.smoothScrollToPosition(adapterPosition);
                return;
            }
            return;
        }
        // Clicks from a view whose tag is not a BellViewHolder throw.
        throw new IllegalArgumentException("Unpurchased bells must have their tag set to the connected view holder!");
    }
}
