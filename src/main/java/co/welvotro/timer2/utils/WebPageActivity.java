/*
 * Displays the page named by the required "url" intent extra in a transparent, JavaScript-enabled
 * WebView, with the "title" extra on the toolbar and a progress view shown until the page
 * finishes. If the device is offline at start, or a main-frame load fails, an error dialog
 * appears. Its retry button reloads through onClick, and dismissing it any other way finishes the
 * activity via onDismiss. FullscreenChromeClient lays web content's fullscreen view over the
 * layout and hides the system bars, and onSystemUiVisibilityChange hides them again after a delay
 * when they reappear. One Handler holds those delayed re-hides and is cleared on stop and when
 * fullscreen ends.
 */
package co.welvotro.timer2.utils;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import co.welvotro.timer.ui.view.InsightDialog;
import co.welvotro.timer.ui.view.InsightToolbar;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;

import unnamed.AppUtils;

public class WebPageActivity extends BaseActivity implements
                                                 DialogInterface.OnClickListener,
                                                 DialogInterface.OnDismissListener,
                                                 View.OnSystemUiVisibilityChangeListener {
  private final FullscreenChromeClient chromeClient = new FullscreenChromeClient();
  /**
   * Delay in milliseconds before the system bars are hidden again; it is read once from an integer
   * resource and shared by all instances.
   */
  private static final int hideDelayMs = AppUtils.getResourceInteger(2131427395);
  FrameLayout rootLayout;
  WebView webView;
  View progressView;
  private Handler handler;
  private String url;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131558447);

    handler = new Handler();

    if (getIntent() == null) {
      throw new IllegalArgumentException("An intent must be used to start this activity!");
    } else if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
      throw new IllegalArgumentException("An url must be used to start this activity!");
    }

    String title = getIntent().getStringExtra("title");
    url = getIntent().getStringExtra("url");

    rootLayout = (FrameLayout) findViewById(2131363771);

    InsightToolbar toolbar = (InsightToolbar) rootLayout.findViewById(2131364084);

    toolbar.setTitle(title);

    webView = (WebView) rootLayout.findViewById(2131364225);
    webView.setBackgroundColor(0x00000000);

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);

    webView.setWebChromeClient(chromeClient);

    progressView = rootLayout.findViewById(2131363688);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public final void onReceivedError(WebView view,
                                        WebResourceRequest request,
                                        WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Errors from subresources are ignored. Only a failed main document hides the WebView and
        // shows the dialog, which uses the offline message when no network is available.
        if (!request.isForMainFrame()) {
          return;
        }

        webView.setVisibility(View.INVISIBLE);
        showErrorDialog(!AppUtils.isNetworkAvailable());
      }

      @Override
      public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        progressView.setVisibility(View.INVISIBLE);
      }
    });

    // When offline at start, the dialog is shown and no load is attempted until the user retries.
    if (!AppUtils.isNetworkAvailable()) {
      showErrorDialog(true);
      return;
    }

    loadPage(url);
  }

  private void loadPage(String url) {
    progressView.setVisibility(View.VISIBLE);
    webView.loadUrl(url);
  }

  final void showErrorDialog(boolean missingInternet) {
    if (isFinishing()) {
      return;
    }

    InsightDialog.Builder builder = new InsightDialog.Builder(this).setTitle(2131886528);
    builder.cancelable = false;
    InsightDialog.Builder messageBuilder = builder.setMessage(missingInternet ? 2131887525 : 2131887526);
    messageBuilder.cancelable = false;
    // The negative button has no listener, so it only dismisses the dialog; that reaches onDismiss
    // and finishes the activity. The positive button goes to onClick, which retries.
    messageBuilder
        .setNegativeButton(2131887212, null)
        .setPositiveButton(2131887538, this)
        .show()
        .setOnDismissListener(this);
  }

  @Override
  public void onBackPressed() {
    // Back first leaves fullscreen web content and is consumed there. Only when no custom view is
    // shown does it leave the activity.
    if (!chromeClient.hideCustomViewIfShown()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    // Drops any pending re-hide of the system bars, so it cannot run while the activity is
    // stopped.
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void finish() {
    super.finish();

    overridePendingTransition(R.anim.activity_move_in_from_left, R.anim.activity_move_out_to_right);
  }

  @Override
  public void onSystemUiVisibilityChange(int visibility) {
    // A value of 0 means the system bars are showing again; any other change is ignored.
    if (visibility != 0) {
      return;
    }

    // Go back to fullscreen after the system bars were shown
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Window window = getWindow();
        if (window == null) {
          return;
        }
        View rootView = window.getDecorView();
        if (rootView == null) {
          return;
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Flags are chosen by API level: hide navigation from Ice Cream Sandwich, also hide the
        // status bar from Jelly Bean, and add immersive mode from KitKat. On KitKat, for example,
        // all three are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          int visibility;

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                         View.SYSTEM_UI_FLAG_FULLSCREEN;
          } else {
            visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
          }

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
          }

          rootView.setSystemUiVisibility(visibility);
          // Registering again keeps this callback attached, so the bars are hidden again each time
          // they return.
          rootView.setOnSystemUiVisibilityChangeListener(WebPageActivity.this);
        }
      }
    }, hideDelayMs);
  }

  /**
   * DialogInterface.OnClickListener
   */

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ((InsightDialog) dialog).setOnDismissListener(null);
    // The dismiss listener was cleared on the line above, so this dismiss does not finish the
    // activity. If the device is still offline, a fresh dialog replaces the old one; for example,
    // tapping retry with no network just shows the dialog again.
    dialog.dismiss();

    if (!AppUtils.isNetworkAvailable()) {
      showErrorDialog(true);
      return;
    }

    webView.setVisibility(View.VISIBLE);

    // With no URL loaded yet, as when the activity started offline, loadPage shows progress and
    // loads; otherwise the same url is loaded again with progress shown.
    if (TextUtils.isEmpty(webView.getUrl())) {
      loadPage(url);
    } else {
      progressView.setVisibility(View.VISIBLE);
      webView.loadUrl(url);
    }
  }

  /**
   * DialogInterface.OnDismissListener
   */

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Any dismissal that onClick did not prepare by clearing this listener, such as the negative
    // button, ends the activity.
    finish();
  }

  /**
   * Tracks the single fullscreen view handed over by web content, along with its callback; both
   * are null while no fullscreen view is shown.
   */
  final class FullscreenChromeClient extends WebChromeClient {
    View customView;
    CustomViewCallback customViewCallback;

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
      super.onShowCustomView(view, callback);

      Window window = getWindow();
      View rootView = window != null ? window.getDecorView() : null;
      if (rootView != null) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          int visibility;

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                         View.SYSTEM_UI_FLAG_FULLSCREEN;
          } else {
            visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
          }

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
          }

          rootView.setSystemUiVisibility(visibility);
          rootView.setOnSystemUiVisibilityChangeListener(WebPageActivity.this);
        }
      }

      customView = view;
      customViewCallback = callback;
      // Added last to the FrameLayout, so it draws over the layout's other children.
      rootLayout.addView(customView);
    }

    @Override
    public final void onHideCustomView() {
      super.onHideCustomView();

      Window window = getWindow();
      View rootView = window != null ? window.getDecorView() : null;
      if (rootView != null) {
        // Pending re-hides are removed and the listener is detached, so the bars are not hidden
        // again after fullscreen ends.
        handler.removeCallbacksAndMessages(null);

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          rootView.setOnSystemUiVisibilityChangeListener(null);
          rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
      }

      if (customView == null) {
        return;
      }

      rootLayout.removeView(customView);
      customView = null;
    }

    final boolean hideCustomViewIfShown() {
      if (customView == null) {
        return false;
      } else {
        onHideCustomView();
        if (customViewCallback != null) {
          // The field is cleared before onCustomViewHidden runs, so a nested call back into this
          // client finds no callback to invoke a second time.
          CustomViewCallback callback = customViewCallback;
          customViewCallback = null;
          callback.onCustomViewHidden();
        }
        return true;
      }
    }
  }
}
