/*
 * A fragment whose view is a WebNavigator, filled with one page per url passed to newInstance.
 * onCreateView builds the navigator, and onViewCreated wires it: it hands over the child fragment
 * manager, then the stored load listener, then the pages in argument order. setLoadListener may be
 * called before or after the view exists. The listener is always kept in a field and is forwarded
 * at once only when a navigator is present, so a listener set earlier is picked up in
 * onViewCreated.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.welvotro.ui.WebNavigator;

/** A tab of the old home whose pages are the old server's web pages, in a web navigator: first its urls. */
public class WebTabFragment extends HomeTabFragment implements WebNavigatorHost {

    /**
     * The urls go into the fragment's arguments under "urls", so the framework restores them when
     * it recreates the fragment. A call with no urls stores an empty array, and the tab then
     * starts with no pages.
     */
    public static WebTabFragment newInstance(String... urls) {
        WebTabFragment fragment = new WebTabFragment();
        Bundle args = new Bundle();
        args.putStringArray("urls", urls);
        fragment.setArguments(args);
        return fragment;
    }

    private WebNavigator webNavigator;
    private WebPageFragment.LoadListener loadListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view itself is the navigator, which is what lets onViewCreated cast it.
        return new WebNavigator(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webNavigator = (WebNavigator) view;
        webNavigator.initialize(getChildFragmentManager());
        webNavigator.setLoadListener(loadListener);
        // Covers a fragment built without newInstance, whose arguments or "urls" entry may be
        // absent; the navigator then gets no pages.
        String[] urls = getArguments() == null ? null : getArguments().getStringArray("urls");
        if (urls != null) {
            for (String url : urls) webNavigator.addPage(url);
        }
    }

    public void setLoadListener(WebPageFragment.LoadListener loadListener) {
        this.loadListener = loadListener;
        if (webNavigator != null) webNavigator.setLoadListener(loadListener);
    }

    @Override
    public WebNavigator getWebNavigator() {
        // This is null until onViewCreated has run.
        return webNavigator;
    }
}
