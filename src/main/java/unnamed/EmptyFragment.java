/*
 * A placeholder child shown inside ListedIntervalBellsFragment while it has no bells. Its button
 * asks that parent to open the interval editor. Its marker calls go straight to the parent's
 * markers list, so no marker state lives here.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.ListedIntervalBellsFragment;

import com.dortevik.zentimerlite2.R;

/** The listed interval bells with none yet: a prompt whose button adds the first one. */
public class EmptyFragment extends Fragment implements BellsFragment {
    /**
     * Assumes the parent is a ListedIntervalBellsFragment. Under another parent the cast throws,
     * and with no parent the callers fail on null.
     */
    private ListedIntervalBellsFragment owner() {
        return (ListedIntervalBellsFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interval_bells_empty, container, false);
        view.findViewById(R.id.interval_bells_empty_add).setOnClickListener(v -> owner().openIntervalEditor());
        return view;
    }

    /** Shows the prompt again as it first appeared. */
    public final void resetView() {
        // Does nothing before the view exists or after it is destroyed.
        if (getView() != null) getView().setAlpha(1f);
    }

    @Override
    public void addMarker(Marker marker) {
        owner().markers.add(marker);
    }

    /**
     * The prompt shows no markers, so there is nothing to redraw.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void clear() {
        owner().markers.clear();
    }
}
