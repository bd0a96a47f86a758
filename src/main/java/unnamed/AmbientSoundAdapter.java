package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.model.Sound;

import com.bumptech.glide.Glide;
import com.dortevik.zentimerlite2.R;

import java.util.ArrayList;
import java.util.List;

/** The ambient sounds as a grid of their pictures; a tap selects one and tells the listener. */
public class AmbientSoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnSoundSelectedListener {
        void onSoundSelected(Sound sound);
    }

    public final List<Sound> sounds = new ArrayList<>(Sound.AMBIENT_SOUNDS);
    public int selectedPosition;
    public OnSoundSelectedListener listener;
    private final RecyclerView recyclerView;

    public AmbientSoundAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        selectedPosition = Math.max(sounds.indexOf(Sound.NO_AMBIENT_SOUND), 0);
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
        Sound sound = sounds.get(position);
        Glide.with(holder.itemView).load(sound.image).into((ImageView) holder.itemView);
        holder.itemView.setContentDescription(sound.name);
        holder.itemView.setActivated(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) listener.onSoundSelected(sounds.get(selectedPosition));
        });
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }
}
