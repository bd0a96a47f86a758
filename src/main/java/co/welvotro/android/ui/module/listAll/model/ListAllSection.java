/*
 * Holds the state of one paged list screen. It keeps the items loaded so far, whether the last
 * page came back short, and whether a no-more-results notice applies, alongside the loading and
 * error state that the view model sets through the base class.
 */
package co.welvotro.android.ui.module.listAll.model;

import co.welvotro.android.ui.module.view.LoadableDataModel;

import java.util.List;

public class ListAllSection extends LoadableDataModel {
    /**
     * Set when a page returned fewer items than were requested; after that, load-more calls send
     * no further request.
     */
    private boolean isReachBottom;

    private boolean noMoreResults;

    /**
     * The view model passes its own accumulating list here rather than a copy, so this list grows
     * as each page arrives.
     */
    private List<?> dataSets;

    public boolean isReachBottom() {
        return isReachBottom;
    }

    public void setReachBottom(final boolean reachBottom) {
        isReachBottom = reachBottom;
    }

    public boolean isNoMoreResults() {
        return noMoreResults;
    }

    public void setNoMoreResults(final boolean noMoreResults) {
        this.noMoreResults = noMoreResults;
    }

    public List<?> getDataSets() {
        return dataSets;
    }

    public void setDataSets(final List<?> dataSets) {
        this.dataSets = dataSets;
    }

    @Override
    public String toString() {
        return "ListAllSection{" +
            "dataSets=" + dataSets +
            ", isReachBottom=" + isReachBottom +
            '}';
    }
}
