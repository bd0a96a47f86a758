/*
 * Finds the toolbar's picture and count views once, then fills them from a
 * MeditatingFriendsSummary, the count as plain text and the picture through Glide.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortevik.zentimerlite2.R;

/** Data binding of layout meditating_friends_toolbar, written by hand. */
public class MeditatingFriendsToolbarBinding {
    public final ImageView image;
    public final TextView count;

    private MeditatingFriendsToolbarBinding(View root) {
        image = root.findViewById(R.id.image);
        count = root.findViewById(R.id.count);
    }

    public static MeditatingFriendsToolbarBinding inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(layoutId, parent, attach);
        // When attached, the views are searched for from the parent rather than from the inflated
        // layout's own root.
        return new MeditatingFriendsToolbarBinding(attach ? parent : view);
    }

    public void setModel(MeditatingFriendsSummary model) {
        count.setText(String.valueOf(model.count));
        // A null url leaves the image view untouched, so a picture shown before stays.
        if (model.pictureUrl != null) Glide.with(image).load(model.pictureUrl).into(image);
    }
}
