/*
 * Shows one WebNavigator page stack built from the first intent input present: raw HTML, a single
 * URL with an optional title, or an array of URLs. Raw-HTML mode makes the window full screen
 * without a title and turns off screen tracking. Links are handled much like on the home screen:
 * same-page links reload, app links go to Urls, and in-place internal URLs load directly. Other
 * internal URLs are pushed, and outside web URLs go to a viewer. The static starters fill the KEY_
 * extras read in onCreate.
 */
package co.welvotro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;

import co.welvotro.ga.GaScreen;
import unnamed.Urls;
import unnamed.WebPageFragment;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityModalWebHost extends BaseActivity implements WebPageFragment.LoadListener {

    private static final String TAG = ActivityModalWebHost.class.getName();

    private static final String KEY_LIGHT_THEME = "KEY_LIGHT_THEME";
    private static final String KEY_CLOSEABLE = "KEY_CLOSEABLE";
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_URLS = "KEY_URLS";
    private static final String KEY_RAW_HTML = "KEY_RAW_HTML";
    private static final String KEY_TITLE = "KEY_TITLE";

    private boolean rawHtml;

    private WebNavigator navigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so raw-HTML mode is
        // detected and applied ahead of super.onCreate and setContentView.
        rawHtml = getIntent().getStringExtra(KEY_RAW_HTML) != null;
        if (rawHtml) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

        // With the extras absent the theme is light and the page is not closeable; startRawHtml
        // sets neither.
        boolean useLightTheme = getIntent().getBooleanExtra(KEY_LIGHT_THEME, true);
        boolean closeable = getIntent().getBooleanExtra(KEY_CLOSEABLE, false);

        setTheme(useLightTheme ? R.style.AppTheme_Light : R.style.AppTheme);
        setStatusBarColor(useLightTheme ? R.color.status_bar_light : R.color.status_bar);

        setContentView(R.layout.activity_modal_webhost);

        navigator = (WebNavigator) findViewById(R.id.web_navigator);
        // The navigator is given the fragment manager before any page is pushed or added below.
        navigator.initialize(getSupportFragmentManager());
        navigator.setCloseable(closeable);
        navigator.setLoadListener(this);

        if (rawHtml) {
            String html = getIntent().getStringExtra(KEY_RAW_HTML);
            // The HTML page is pushed only when the navigator's adapter exists.
            if (navigator.adapter != null) {
                navigator.push(WebPageFragment.fromHtml(html), true);
            }
            
        } else if (getIntent().hasExtra(KEY_URL)) {
            String url = getIntent().getStringExtra(KEY_URL);
            String title = getIntent().getStringExtra(KEY_TITLE);
            navigator.push(WebPageFragment.newInstance(url, closeable, title), false);
            
        } else if (getIntent().hasExtra(KEY_URLS)) {
            String[] urls = getIntent().getStringArrayExtra(KEY_URLS);
            // Each URL becomes its own page, in array order.
            for (String page : urls) navigator.addPage(page);
        }
    }

    @Override
    public void onBackPressed() {
        if (navigator == null || !navigator.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onLoadStarted(String url) {
        if (!rawHtml) {
            GaScreen.reportUrlStart(this, url);
        }
    }

    @Override
    public final void onLoadFinished(String url) {

    }

    @Override
    public final boolean shouldOverrideUrlLoading(String url) {
        new StringBuilder("shouldOverrideUrlLoading() called with url = [").append(url).append("]");

        // Unlike the home screen, any internal section URL loads in place whatever the current
        // page is, and new internal pages always go on this activity's single navigator.
        WebPageFragment previousPage = navigator.getCurrent();
        if (previousPage != null && previousPage.getUrl() != null) {
            if (Urls.isSamePage(previousPage.getUrl(), url)) {
                previousPage.reload();
                return true;
            }
        }

        if (Urls.handleAppLink(url, this))
            return true;
        if (Urls.isInternalUrl(url)) {
            if (Urls.isPassThroughUrl(url)) {
                return false;
            } else if (Urls.isSectionUrl(url)) {
                return false;
            } else if (Urls.isEmbedUrl(url)) {
                return false;
            } else {
                navigator.addPage(url);
            }
        } else if (!Patterns.WEB_URL.matcher(url).matches()) {
            Log.w(TAG, "Invalid url: " + url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
        return true;
    }

    /**
     * Raw-HTML mode: light theme, not closeable, full screen, and no result requested.
     */
    public static void startRawHtml(Context context, String rawHtml) {
        Intent intent = new Intent(context, ActivityModalWebHost.class);
        intent.putExtra(KEY_RAW_HTML, rawHtml);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Both URL starters request a result with code 5. This one uses the dark theme and no title.
     */
    public static void startForResultUrl(Fragment fragment, String url) {
        Intent intent = new Intent(fragment.getContext(), ActivityModalWebHost.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_LIGHT_THEME, false);
        intent.putExtra(KEY_CLOSEABLE, true);
        intent.putExtra(KEY_TITLE, (String) null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.startActivityForResult(intent, 5);
    }

    /**
     * Light theme with a title supplied by the caller.
     */
    public static void startUrlWithTitle(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, ActivityModalWebHost.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_LIGHT_THEME, true);
        intent.putExtra(KEY_CLOSEABLE, true);
        intent.putExtra(KEY_TITLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, 5);
    }
}
