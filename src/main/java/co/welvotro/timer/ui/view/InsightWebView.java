/*
 * Wraps WebView so that pages loaded through loadUrl have app hosts rewritten to a server from the
 * timer2.api system property. Those loads also get screen size and app version headers and a
 * referrer query parameter, and report the app_title parameter to a listener. The nested client
 * opens mailto links as send intents, lets NavigationUris claim other links and tracks each
 * started page. On a load error it remembers the failing URL and shows the error page; reload()
 * then loads the remembered URL again.
 */
package co.welvotro.timer.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.Logger2;
import unnamed.NavigationUris;
import unnamed.TimeFormatter;

public class InsightWebView extends WebView {
    public interface AppTitleChangeListener {
        void onTitleChanged(String title);
    }

    private AppTitleChangeListener titleListener;
    private String failedUrl;
    /**
     * Sent as extra HTTP headers with every loadUrl call: in-screen as width x height in pixels,
     * for example 1080x1920, and in-app-version as g. followed by the package's versionName.
     */
    private Map<String, String> defaultParams;

    public InsightWebView(Context context) {
        super(context);
        init(context);
    }

    public InsightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InsightWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        setWebViewClient(new InsightWebViewClient());
        getSettings().setJavaScriptEnabled(true);

        defaultParams = new HashMap<>();

        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        defaultParams.put("in-screen", String.format(Locale.ENGLISH, "%dx%d", metrics.widthPixels, metrics.heightPixels));

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String appVersion = packageInfo.versionName;
            defaultParams.put("in-app-version", String.format(Locale.ENGLISH, "g.%s", appVersion));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url.toString(), null);
    }

    /**
     * Default headers are put into the caller's map after its own entries, so a default overrides
     * a caller header with the same name; a null map is replaced by a new one.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (additionalHttpHeaders == null) {
            additionalHttpHeaders = new HashMap<>();
        }

        Logger2.d("load url: [%s]", url);
        url = local(url);

        additionalHttpHeaders.putAll(defaultParams);
        Uri uri = Uri.parse(url);
        // Only hierarchical URIs, such as http and https ones, can take a query parameter; an
        // opaque one like mailto: is loaded without the referrer.
        if (uri.isHierarchical()) {
            boolean appendReferrer = (TimeFormatter.getReferrer(getContext()) != null);
            if (appendReferrer) {
                String referrer = TimeFormatter.getReferrer(getContext());
                uri = uri.buildUpon().appendQueryParameter("r1", referrer).build();
            }
        }

        if (titleListener != null) {
            if (uri.isHierarchical()) {
                String appTitle = uri.getQueryParameter("app_title");
                titleListener.onTitleChanged(appTitle);
            }
        }

        String finalUrl = uri.toString();
        Logger2.d("Load url: [%s]", finalUrl);
        super.loadUrl(finalUrl, additionalHttpHeaders);
    }

    /**
     * When the current page is the error page, reloading would only show it again, so the URL that
     * failed is loaded afresh through loadUrl, with headers and referrer.
     */
    @Override
    public void reload() {
        boolean isErrorUrl = (getUrl() != null && getUrl().contains(NavigationUris.instance.getErrorPageUrl()));

        if (isErrorUrl) {
            loadUrl(failedUrl);
        } else {
            super.reload();
        }
    }

    /** The app's own web hosts: their pages come from the setting timer2.api when it is set (as HttpPoster does). */
    private static final String[] APP_HOSTS = {unnamed.BaseRequest.API, "http://help.stillpoint.example"};

    /**
     * Replaces the first matching host prefix with the server: a url of one host followed by
     * /page?q=1 becomes the server followed by /page?q=1. With no property set, or a null url, the
     * url is returned as is.
     */
    private static String local(String url) {
        String server = System.getProperty("timer2.api");
        if (server == null || url == null) return url;
        for (String host : APP_HOSTS) {
            if (url.startsWith(host)) return server + url.substring(host.length());
        }
        return url;
    }

    public void setOnAppTitleChangeListener(AppTitleChangeListener titleListener) {
        this.titleListener = titleListener;
    }

    public static class InsightWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.d("OverrideUrlLoading: [%s]", url);

            if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }

            // The current page URL and the target go to NavigationUris; true means it has handled
            // the navigation and the WebView must not load it.
            if (NavigationUris.instance.handleUrl(view.getContext(), view.getUrl(), url)) {
                return true;
            }

            if (url != null && view instanceof InsightWebView) {
                InsightWebView titleWebView = (InsightWebView) view;
                if (titleWebView.titleListener != null) {
                    Uri uri = Uri.parse(url);
                    if (uri.isHierarchical()) {
                        String appTitle = uri.getQueryParameter("app_title");
                        titleWebView.titleListener.onTitleChanged(appTitle);
                    }
                }
            }

            // False lets the WebView load the link itself; such loads do not pass through
            // InsightWebView.loadUrl, so they carry none of its headers, host rewrite or referrer.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            NavigationUris.instance.trackPage(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger2.e("Encountered error: " + errorCode + " - " + description + ".\nWhen loading: " + failingUrl);

            if (view instanceof InsightWebView) {
                ((InsightWebView) view).failedUrl = failingUrl;
            }

            view.loadUrl(NavigationUris.instance.getErrorPageUrl());
        }
    }
}
