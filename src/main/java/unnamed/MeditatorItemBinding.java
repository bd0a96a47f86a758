/*
 * Holds one meditator row's views and fills them. The name is shown, or a fixed anonymous label
 * when it is null or empty. The activity text comes from the meditator, and the picture is loaded
 * with Glide.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.welvotro.timer2.backend.models.medfriends.Meditator;

import com.bumptech.glide.Glide;
import com.dortevik.zentimerlite2.R;

/** Data binding of layout meditator_item, written by hand. */
public class MeditatorItemBinding {
    public final View root;
    public final ImageView image;
    public final TextView name;
    public final TextView activity;

    private MeditatorItemBinding(View root) {
        this.root = root;
        image = root.findViewById(R.id.image);
        name = root.findViewById(R.id.name);
        activity = root.findViewById(R.id.activity);
    }

    public static MeditatorItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return new MeditatorItemBinding(inflater.inflate(R.layout.meditator_item, parent, false));
    }

    public void setMeditator(Meditator meditator) {
        // TextUtils.isEmpty treats null and "" alike, so a name of "" also shows the anonymous
        // string.
        name.setText(TextUtils.isEmpty(meditator.name) ? root.getContext().getString(R.string.meditating_friends_anonymous) : meditator.name);
        activity.setText(meditator.getActivityInfoText());
        // Rows are reused, so with no url any pending load is cleared and the drawable emptied;
        // otherwise an earlier meditator's picture could stay in the row.
        if (meditator.pictureUrl != null) Glide.with(image).load(meditator.pictureUrl).into(image);
        else {
            Glide.with(image).clear(image);
            image.setImageDrawable(null);
        }
    }
}
