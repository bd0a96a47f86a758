package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

import com.bumptech.glide.Glide;
import com.dortevik.zentimerlite2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ambient sounds as a grid of their pictures; a tap selects one and tells the listener. */
public class AmbientSoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnSoundSelectedListener {
        void onSoundSelected(Sound sound);
    }

    /** Copies of the sounds a looping list holds end to end. */
    private static final int LOOP_COPIES = 1000;

    public final List<Sound> sounds;
    public int selectedPosition;
    public OnSoundSelectedListener listener;
    private final RecyclerView recyclerView;
    private final boolean looping;
    private int playedPosition = -1;

    public AmbientSoundAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        sounds = new ArrayList<>(Sound.AMBIENT_SOUNDS);
        looping = false;
        selectedPosition = Math.max(sounds.indexOf(Sound.NO_AMBIENT_SOUND), 0);
    }

    /**
     * A looping list of the given sounds: the sound that comes to rest in the middle of the
     * recycler is told to the listener once, until resetPlayback.
     */
    public AmbientSoundAdapter(final HorizontalRecycler recyclerView, final SoundChangeListener soundListener, Sound... sounds) {
        this.recyclerView = recyclerView;
        this.sounds = new ArrayList<>(Arrays.asList(sounds));
        looping = true;
        selectedPosition = -1;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                if (state != RecyclerView.SCROLL_STATE_IDLE) return;
                int position = recyclerView.getCenteredPosition();
                if (position == -1 || position == playedPosition) return;
                playedPosition = position;
                soundListener.onSoundChanged(getSound(position));
            }
        });
    }

    /** Forgets the sound last told, so it is told again when it next comes to rest. */
    public final void resetPlayback() {
        playedPosition = -1;
    }

    /** The number of items in the list, the copies of a looping list included. */
    public final int getTotalCount() {
        return looping ? sounds.size() * LOOP_COPIES : sounds.size();
    }

    private Sound getSound(int position) {
        return sounds.get(position % sounds.size());
    }

    /** Selects the sound, scrolling to it when animated. */
    public final void setSelectedSound(Sound sound, boolean animate) {
        int position = sounds.indexOf(sound);
        if (position < 0) return;
        selectedPosition = position;
        notifyDataSetChanged();
        if (animate) recyclerView.smoothScrollToPosition(position);
        else recyclerView.scrollToPosition(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ambient_sound, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Sound sound = getSound(position);
        Glide.with(holder.itemView).load(sound.image).into((ImageView) holder.itemView);
        holder.itemView.setContentDescription(sound.name);
        holder.itemView.setActivated(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            selectedPosition = adapterPosition;
            notifyDataSetChanged();
            if (listener != null) listener.onSoundSelected(getSound(selectedPosition));
        });
    }

    @Override
    public int getItemCount() {
        return getTotalCount();
    }
}
