package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.welvotro.insight_timer_prod_flutter.R;
import co.welvotro.timer.ui.view.InsightWebView;

/**
 * A web page of the app's web server in an {@link InsightWebView}, under the url of its arguments.
 * Its load listener hears the page's loads and may take over a link; back goes back in its history.
 * The close button shows on a closeable page and closes its screen.
 */
public class WebPageFragment extends Fragment implements BackPressHandler {

    /** What a page's holder hears of its loads; true from shouldOverrideUrlLoading takes the link over. */
    public interface LoadListener {
        void onLoadStarted(String url);

        void onLoadFinished(String url);

        boolean shouldOverrideUrlLoading(String url);
    }

    public static Bundle createArguments(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        return args;
    }

    public static WebPageFragment newInstance(String url, boolean closeable) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = createArguments(url);
        args.putBoolean("closeable", closeable);
        fragment.setArguments(args);
        return fragment;
    }

    /** A page of a url with its title shown at the top (the modal web host's). */
    public static WebPageFragment newInstance(String url, boolean closeable, String title) {
        WebPageFragment fragment = newInstance(url, closeable);
        fragment.getArguments().putString("title", title);
        return fragment;
    }

    /** A page of raw HTML, with no url (the modal web host's). */
    public static WebPageFragment fromHtml(String html) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString("html", html);
        fragment.setArguments(args);
        return fragment;
    }

    public InsightWebView webView;
    public LoadListener loadListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.web_view);
        webView.setWebViewClient(new InsightWebView.InsightWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (loadListener != null && loadListener.shouldOverrideUrlLoading(url)) return true;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadListener != null) loadListener.onLoadStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadListener != null) loadListener.onLoadFinished(url);
            }
        });
        View close = view.findViewById(R.id.close_btn);
        Bundle args = getArguments();
        close.setVisibility(args != null && args.getBoolean("closeable") ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> requireActivity().finish());
        TextView title = view.findViewById(R.id.page_title);
        title.setText(args != null ? args.getString("title") : null);
        title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        } else if (args != null && args.getString("html") != null) {
            webView.loadDataWithBaseURL(null, args.getString("html"), "text/html", "utf-8", null);
        }
    }

    /** The url the page was opened with. */
    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString("url");
    }

    public void reload() {
        if (webView != null) webView.reload();
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
