/*
 * Holds the list of UI elements shown in one search section, as a loadable data model. The list is
 * set when the section is built or replaced later.
 */
package co.welvotro.android.ui.module.search.model;

import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.view.LoadableDataModel;

import java.util.ArrayList;
import java.util.List;

public class LibrarySearchSection extends LoadableDataModel {

    /**
     * Starts as an empty list, so a section built with the no-argument constructor returns a
     * non-null, empty list from getUIElementList.
     */
    private List<UIElement> mSearchElementList = new ArrayList<>();

    public LibrarySearchSection() {
    }


    public LibrarySearchSection(List<UIElement> mSearchElements) {
        // Stores the caller's list reference as given, so later changes to that list show up in
        // this section; passing null replaces the empty default.
        this.mSearchElementList = mSearchElements;
    }

    /**
     * Returns the stored list itself, so callers that add or remove items change the section's
     * contents directly.
     */
    public List<UIElement> getUIElementList() {
        return mSearchElementList;
    }

    public void setSearchElementList(List<UIElement> mSearchElementList) {
        this.mSearchElementList = mSearchElementList;
    }

    @Override
    public String toString() {
        return "LibrarySearchSection{" +
                "mSearchElementList=" + mSearchElementList +
                '}';
    }
}
