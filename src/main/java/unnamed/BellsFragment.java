package unnamed;

import co.welvotro.timer2.model.Marker;

/** A child page of the listed interval bells: it adds to, clears and shows their markers. */
public interface BellsFragment {
    void addMarker(Marker marker);

    void refresh();

    void clear();
}
