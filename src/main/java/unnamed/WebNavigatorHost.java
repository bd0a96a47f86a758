package unnamed;

import co.welvotro.ui.WebNavigator;

/** A tab whose pages stand in a web navigator. */
public interface WebNavigatorHost {
    WebNavigator getWebNavigator();
}
