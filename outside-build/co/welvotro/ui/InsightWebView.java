/*
 * Web view that attaches two custom headers, screen size and app version, to every URL load. Each
 * constructor runs init, which performs injection, clears the background and builds the header map
 * once. The overridden loadUrl then forwards that map, and loading raw data through
 * loadDataWithBaseURL is refused with an error.
 */
package co.welvotro.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import co.welvotro.timer2.Insight;

import java.util.HashMap;
import java.util.Locale;

import unnamed.LoggedInUserRepository;

public class InsightWebView extends WebView {
    public LoggedInUserRepository webViewHelper;
    /**
     * Filled once in init, so the screen size sent is the one seen at construction even if the
     * display later changes.
     */
    private final HashMap<String, String> extraHeaders = new HashMap<>(2);

    // constructors
    public InsightWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public InsightWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    public InsightWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public InsightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InsightWebView(Context context) {
        super(context);
        init();
    }

    // instance methods
    private void init() {
        Insight.Companion.getComponentLegacy().inject(this);
        this.setBackgroundColor(Color.TRANSPARENT);
        // Before KitKat the view renders in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // "in-screen: 288x480"
        DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
        // Width then height in pixels, for example 1080 by 1920 gives "1080x1920"; the English
        // locale keeps ASCII digits under any device locale.
        extraHeaders.put("in-screen", String.format(Locale.ENGLISH, "%dx%d", displayMetrics.widthPixels, displayMetrics.heightPixels));
        extraHeaders.put("in-app-version", String.format(Locale.ENGLISH, "g.%s", "13.5.28"));
    }

    @Override
    public final void loadUrl(String url) {
        // Every single-argument load goes through the overload that carries the headers.
        this.loadUrl(url, extraHeaders);
    }

    @Override
    @SuppressWarnings("RedundantThrows")
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Throws so that content is only ever loaded by URL, with the headers attached.
        throw new IllegalAccessError("Must use loadUrl!");
    }
}
