package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortevik.zentimerlite2.ItcHome;

/**
 * ItcHome's welcome page: the web view, hidden until then, shows once the page has first loaded;
 * a link followed on it opens in the browser.
 */
public final class ItcHomeWebViewClient extends WebViewClient {
    private final ItcHome activity;

    public ItcHomeWebViewClient(ItcHome activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!ItcHome.isLoaded(activity) && ItcHome.setLoaded(activity)) {
            ItcHome.getWebView(activity).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ItcHome.openUrl(activity, url);
        return true;
    }
}
