/*
 * Supplies shared behaviour for the app's activities. On creation it sends the user to the
 * launcher activity until a launch flag is set in the default preferences; otherwise it opens a
 * database helper, which is closed on destroy. For every activity not on the exempt list, the
 * lifecycle callbacks record the pause time and check an inactivity timeout on resume. onStart
 * applies a stored content height once layout runs and makes an optional focus-stealing view
 * focusable. Progress, error and retry dialogs are held in fields so later calls can dismiss or
 * replace them; Rx disposables are cleared in onStop, and registered cancellables are cancelled in
 * onDestroy.
 */
package com.dortevik.zentimerlite2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.timer.ui.view.InsightDialog;
import co.welvotro.ui.ProfileImageUploader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseFragment2;
import unnamed.ProgressDialogHandler;
import unnamed.DatabaseHelper;
import unnamed.Cancellable;
import unnamed.AppUtils;
import unnamed.BaseFragment3;
import unnamed.Logger2;
import unnamed.PermissionRequester;

public abstract class BaseActivity extends co.welvotro.timer.ui.activity.BaseActivity implements unnamed.TaskHost {
  /**
   * Taken from the runtime class, so each subclass logs under its own name.
   */
  public final String TAG = getClass().getName();
  /**
   * Key for the content height read in onStart; a missing or zero value means no height is
   * applied.
   */
  public static final String PREF_CONTENT_HEIGHT = "content_height_preference";
  /**
   * Intent extra holding a Class object that getSignalFragment instantiates.
   */
  private static final String SIGNAL_INTENT_FRAGMENT_CLASS_EXTRA = "signal_fragment_class";
  // Activities that do not record or check the inactivity timeout
  private static final List<Class<? extends BaseActivity>> NON_TIMING_OUT_ACTIVITIES =
      new ArrayList<Class<? extends BaseActivity>>() {{
        add(ProfileImageUploader.class);
      }};
  /**
   * Filled by addCancellable and emptied by cancelAll, which onDestroy calls.
   */
  private final List<Cancellable> mCancellables = new ArrayList<>();
  /**
   * Created in the constructor, so composeSubscription works before onCreate. onStop clears it
   * rather than disposing it, so it stays usable after the activity restarts.
   */
  protected CompositeDisposable mCompositeDisposable;
  /**
   * Stays null when onCreate redirects to the launcher; the two database getters handle that null
   * differently.
   */
  private DatabaseHelper mManager;
  private ProgressDialogHandler mProgressDialogHandler;

  private ProgressDialog mProgressDialog;
  private Dialog mRetryDialog;
  private Dialog mErrorDialog;
  private View mFocusStealer;
  private ViewTreeObserver.OnGlobalLayoutListener mContentHeightListener;

  public BaseActivity() {
    super();
    this.mCompositeDisposable = new CompositeDisposable();
  }

  /**
   * Returns a new instance of the class stored in the extra. It returns null when the extra is
   * missing or is not a Class object, or when the class cannot be built through a public
   * no-argument constructor; these failures are only logged.
   */
  public static BaseFragment3 getSignalFragment(Intent intent) {
    Class<? extends BaseFragment3> fragmentClass = null;
    try {
      fragmentClass =
          (Class<? extends BaseFragment3>) intent.getSerializableExtra(SIGNAL_INTENT_FRAGMENT_CLASS_EXTRA);
    } catch (ClassCastException e) {
      Log.w(BaseActivity.class.getName(), e);
    }
    if (fragmentClass == null) return null;
    try {
      return fragmentClass.newInstance();
    } catch (InstantiationException e) {
      Log.w(BaseActivity.class.getName(), e);
    } catch (IllegalAccessException e) {
      Log.w(BaseActivity.class.getName(), e);
    }
    return null;
  }

  /** Drops the title bar; called before setContentView (ItcHome, ItcMediaPlay). */
  protected void prepareWindow() {
    supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
  }

  public SharedPreferences getSharedPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(this);
  }

  /**
   * Returns false when every permission is already granted, so the caller can go ahead at once.
   * Otherwise it requests only the missing ones and returns true, with the result arriving later
   * under requestCode.
   */
  protected boolean checkPermissions(final int requestCode, final String... permissions) {
    final List<String> deniedPermissions = new ArrayList();

    StringBuilder permissionRationaleBuilder = new StringBuilder();
    for (String permission : permissions) {
      if (isGranted(permission)) continue;
      deniedPermissions.add(permission);
    }

    if (deniedPermissions.isEmpty()) return false;
    int length = deniedPermissions.size();
    final String[] p = deniedPermissions.toArray(new String[length]);

    // In the rationale branch, the request waits until the user presses the dialog's neutral
    // button.
    if (permissionRationaleBuilder.length() > 0) {
      new InsightDialog.Builder(this)
          .setTitle(R.string.permission_required)
          .setMessage(permissionRationaleBuilder.toString())
          .setNeutralButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              PermissionRequester.requestPermissions(BaseActivity.this, p, requestCode);
            }
          })
          .setPositiveButton((DialogInterface.OnClickListener) null)
          .show();
    } else {
      PermissionRequester.requestPermissions(this, p, requestCode);
    }
    return true;
  }

  /**
   * Unlike checkPermissions, this asks for the whole list again as soon as any one permission is
   * missing, and shows no rationale; it returns true only when a request was made.
   */
  public boolean requestPermissions(final int requestCode, final String... permissions) {
    boolean granted = true;
    for (String permission : permissions) {
      if (!isGranted(permission)) {
        granted = false;
        break;
      }
    }

    if (granted) return false;

    PermissionRequester.requestPermissions(this, permissions, requestCode);
    return true;
  }

  protected boolean isGranted(String permission) {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
  }

  @Override
  public void onStart() {
    super.onStart();
    final View contentView = findViewById(2131363763);
    if (contentView != null) {
      // The previous listener is removed first, so repeated onStart calls do not stack listeners
      // on the same view.
      if (mContentHeightListener != null) {
        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(mContentHeightListener);
      }
      // Applies the stored content height once the view is attached
      contentView.getViewTreeObserver().addOnGlobalLayoutListener(mContentHeightListener =
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              // Reads the application's named preferences file, not the default file returned by
              // getSharedPreferences().
              SharedPreferences prefs = getSharedPreferences(InsightApplication.getPreferencesName(), Context.MODE_PRIVATE);
              int adjustedContentHeight = prefs.getInt(PREF_CONTENT_HEIGHT, 0);
              // The listener keeps running on each layout pass until the view is attached and a
              // positive height is stored, then removes itself so the height is set once. With a
              // stored 0, the layout is left unchanged and the listener stays registered.
              if (contentView.getParent() != null && adjustedContentHeight > 0) {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = adjustedContentHeight;
                contentView.requestLayout();
              }
            }
          });
    }

    // Made focusable here so that onResume can give it focus on every resume.
    mFocusStealer = findViewById(R.id.rl_focus_stealer);
    if (mFocusStealer != null) {
      mFocusStealer.setFocusable(true);
      mFocusStealer.setFocusableInTouchMode(true);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mFocusStealer != null) mFocusStealer.requestFocus();

    // Exempt classes are matched exactly, so a subclass of an exempt activity is still checked.
    if (NON_TIMING_OUT_ACTIVITIES.contains(this.getClass())) return;
    AppUtils.checkTimeout((Context) this);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (NON_TIMING_OUT_ACTIVITIES.contains(this.getClass())) return;
    // Uses the same exemption list as onResume, so only activities that check the timeout record a
    // pause time.
    AppUtils.recordPauseTime(this, System.currentTimeMillis());
  }

  @Override
  public void onStop() {
    // Subscriptions are cleared before the superclass stops the activity.
    cancelAllSubscription();

    super.onStop();
  }

  /** The window resizes for the soft keyboard, which starts hidden (ActivityWelcome). */
  protected void setupWindow() {
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }

  @Override
  public void setStatusBarColor(@ColorRes int colorRes) {
    // Status bar colouring needs API 21; on older versions the call has no effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(getResources().getColor(colorRes));
    }
  }

  public boolean ensureNetworkAvailability() {
    // When no network is available, shows a long toast through the application context and returns
    // false, so callers can stop early.
    if (!AppUtils.isNetworkAvailable()) {
      Toast.makeText(InsightApplication.appContext, R.string.common_network_unavailable, Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }

  public void showProgress(@StringRes int messageId) {
    showProgress(InsightApplication.appContext.getString(messageId));
  }

  public void showProgress(String message) {
    // Any earlier dialog is dismissed first, so at most one is tracked. The new one ignores back
    // and outside touches, so only hideProgress closes it.
    hideProgress();
    mProgressDialog = new ProgressDialog(this);
    mProgressDialog.setMessage(message);
    mProgressDialog.setCancelable(false);
    mProgressDialog.setCanceledOnTouchOutside(false);
    mProgressDialog.show();
  }

  public void hideProgress() {
    // Does nothing when no progress dialog is showing.
    if (mProgressDialog == null) return;
    mProgressDialog.dismiss();
    mProgressDialog = null;
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // The dialog references are dropped without being dismissed, and the handler created in
    // onCreate is released.
    mErrorDialog = null;
    mProgressDialog = null;
    mRetryDialog = null;
    mProgressDialogHandler.release();
  }

  @Override
  public ProgressDialogHandler getProgressDialogHandler() {
    return mProgressDialogHandler;
  }

  public ProgressDialog getProgress() {
    return mProgressDialog;
  }

  public void showError(@StringRes int messageId) {
    showError(messageId, false);
  }

  public void showError(@StringRes int messageId, boolean cancelOnTouchOutside) {
    showError(messageId, cancelOnTouchOutside, null);
  }

  public void showError(@StringRes int messageId, boolean cancelOnTouchOutside, DialogInterface.OnDismissListener listener) {
    showError(InsightApplication.appContext.getString(messageId), cancelOnTouchOutside, listener);
  }

  /**
   * Each call builds a new dialog and replaces the stored reference without dismissing an earlier
   * error dialog. The confirm button has no listener of its own and simply closes the dialog,
   * which then reaches the dismiss listener.
   */
  public void showError(String message, boolean cancelOnTouchOutside, DialogInterface.OnDismissListener listener) {
    InsightDialog.Builder builder = new InsightDialog.Builder(this)
        .setTitle(R.string.common_error)
        .setMessage(message)
        .setPositiveButton(R.string.common_confirm, null);
    builder.cancelOnTouchOutside = cancelOnTouchOutside;
    // Back closes it, as it closed the platform dialog this error was first built on.
    builder.cancelable = true;
    mErrorDialog = builder.create();
    mErrorDialog.setOnDismissListener(listener);
    mErrorDialog.show();
  }

  public void showRetry(@StringRes int messageId,
                        DialogInterface.OnClickListener onRetry,
                        DialogInterface.OnClickListener onCancel) {
    showRetry(InsightApplication.appContext.getString(messageId), onRetry, onCancel);
  }

  public void showRetry(CharSequence message,
                           DialogInterface.OnClickListener onRetry,
                           DialogInterface.OnClickListener onCancel) {
    InsightDialog.Builder builder = new InsightDialog.Builder(this)
        .setTitle(R.string.common_error)
        .setMessage(message)
        .setPositiveButton(R.string.common_retry, onRetry)
        .setNegativeButton(R.string.common_cancel, onCancel);
    // Outside touches do not close the retry dialog; the two listeners receive the button presses,
    // and hideRetry dismisses it.
    builder.cancelOnTouchOutside = false;
    mRetryDialog = builder.show();
  }

  public void hideRetry() {
    if (mRetryDialog == null) return;
    mRetryDialog.dismiss();
    mRetryDialog = null;
  }

  public void receive(Signal signal, BaseFragment3 sender) {
    new StringBuilder("Receive signal: ").append(signal).append(" from: ").append(sender);
  }

  public void receive(Signal signal, Intent data, BaseFragment3 sender) {
    new StringBuilder("Receive signal: ").append(signal).append(" with intent: ").append(data).append(" from: ").append(sender);
  }

  public void addCancellable(Cancellable cancellable) {
    mCancellables.add(cancellable);
  }

  /**
   * Cancels in the order the items were added, then empties the list, so a second call does
   * nothing.
   */
  public void cancelAll() {
    for (Cancellable cancellable : mCancellables) {
      cancellable.cancel();
    }
    mCancellables.clear();
  }

  public SQLiteDatabase getReadableDatabase() {
    // Returns null rather than throwing when no helper exists, for example after onCreate
    // redirected to the launcher.
    return mManager == null ? null : mManager.getReadableDatabase();
  }

  /**
   * Throws when no helper exists. Any failure from the helper is logged and rethrown wrapped in a
   * plain Exception.
   */
  public SQLiteDatabase getWritableDatabase() throws Exception {
    if (mManager == null) throw new Exception("DatabaseManager was null");
    try {
      return mManager.getWritableDatabase();
    } catch (Exception e) {
      Logger2.error("Unable to getWritableDatabase: " + e);
      throw new Exception(e);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before the redirect check, so the handler exists even when the activity finishes
    // straight away.
    this.mProgressDialogHandler = new ProgressDialogHandler(this);
    // Every activity except the launcher redirects to it and finishes until the launch flag in the
    // default preferences is true. The early return leaves the database helper null for that
    // finishing instance.
    if ((Class<?>) this.getClass() != LauncherActivity.class
        && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean(LauncherActivity.IS_LAUNCHED, false)) {
      Intent intent = new Intent(this, LauncherActivity.class);
      startActivity(intent);
      finish();
      return;
    }
    this.mManager = new DatabaseHelper(this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The helper is closed on every destroy, since a recreated activity creates its own.
    if (mManager != null) {
      mManager.close();
    }
    // Registered cancellables are cancelled after the superclass's onDestroy, and the list is
    // emptied.
    cancelAll();
  }

  @Override
  public void onBackPressed() {
    List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
    if (fragments == null) {
      super.onBackPressed();
      return;
    }

    boolean back = false;

    // The first visible fragment that consumes the press stops the loop.
    for (Fragment fragment : fragments) {
      // Fragments are visited in the fragment manager's list order; null and hidden entries are
      // skipped.
      if (fragment == null || fragment.isHidden()) continue;

      // Only BaseFragment2 instances can consume the press. When none returns true, the activity's
      // default back handling runs.
      if (fragment instanceof BaseFragment2 && ((BaseFragment2) fragment).onBackPressed()) {
        back = true;
        break;
      }
    }

    if (!back) super.onBackPressed();
  }

  @Override
  public void composeSubscription(Disposable disposable) {
    // Added disposables are cleared together when onStop calls cancelAllSubscription.
    mCompositeDisposable.add(disposable);
  }

  @Override
  public void cancelAllSubscription() {
    // An already disposed composite is skipped. clear keeps the composite reusable, which dispose
    // would not.
    if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
      mCompositeDisposable.clear();
    }
  }

  /**
   * Signal values passed to receive together with the sending fragment.
   */
  public enum Signal {
    PREVIOUS, NEXT, EXIT, START
  }
}
