package co.welvotro.timer2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The start console's Android part for older screens, which Android starts from an Intent:
 * `am start <activity class> [--es key text] [--ei key number] [--ez key true|false]` starts a
 * declared activity (created, started, resumed, main looper idle) and prints the views that show;
 * `tap <id name> [position]` clicks that view (an item of a list with a position, a rating bar's stars) and prints what
 * followed (activities started, which it starts in turn, services, dialogs, toasts, the app's
 * sounds, finished activities) and the views then showing; `type <id name> [text]` sets a text field's text (a
 * search that waits for typing to pause answers on a later line); `back` presses back. The started activities stand on a
 * stack; the top one is the current screen, else the host (the Dart side's LauncherActivity), whose
 * dialogs these lines reach too. `tap` also finds a view by its shown text, and the views of a
 * showing popup window; a view that answers touches and not clicks gets a touch (down, then up); a
 * slider takes its value, a wheel its entry and a spinner or gallery its position as the user would
 * set them; `parent/id` names a view inside another; a disabled view is not clicked; a dialog is
 * reached only while its screen is on top. `am startservice <class> [extras]` and `am broadcast -a <action>
 * [-n <receiver class>] [extras]` start a service and send a broadcast, as Android's `am`; a
 * request for a picture waits for `pick <image file>`, the gallery's answer.
 */
class ScreenConsole {
    /**
     * A started activity, the intent it was started with, whether it is paused and stopped, and
     * whether its theme (a dialog's, a translucent one) leaves the screen under it in view.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final boolean translucent;
        boolean paused, stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, boolean translucent) {
            this.controller = controller;
            this.intent = intent;
            this.translucent = translucent;
        }

        /** Paused, and stopped too unless it stays in view. */
        void cover(boolean inView) {
            if (!paused) controller.pause();
            if (!inView && !stopped) controller.stop();
            paused = true;
            stopped |= !inView;
        }

        Activity activity() { return controller.get(); }
    }

    private final Consumer<String> out;
    private final List<Screen> stack = new ArrayList<>();
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    private int toasts = ShadowToast.shownToastCount();

    /** The activity under the screens (the console's LauncherActivity): its dialogs are reached when no screen is open. */
    Activity host;
    /** The services: how many starts (ShadowStartedServices keeps them all) got their onStartCommand and were shown, those started and not stopped. */
    private int starts = ShadowStartedServices.started().size(), shownStarts = starts;
    /** The app's sounds started (ShadowAppSounds keeps them) and printed. */
    private int sounds = ShadowAppSounds.started().size();
    private int startId;
    private final Set<ComponentName> running = new HashSet<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /** A request for a picture that the gallery has not answered yet, and the screen that made it. */
    private Intent picking;
    private Screen picker;

    ScreenConsole(Consumer<String> out) {
        this.out = out;
        ShadowStartedServices.running = running::contains;

        installGallery();
    }

    /** One console line: `am start ...`, `am startservice ...`, `am broadcast ...`, `tap ...`, `type ...`, `pick ...` or `back`. */
    void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            settle(); // what a timer or an answer started since the last line comes up first, as on the device
            if (words[0].equals("am") && words.length > 2 && words[1].equals("start")) {
                Intent intent = extras(new Intent().setClassName(RuntimeEnvironment.getApplication(), words[2]), words, 3);
                out.accept("Starting: " + describe(intent));
                if (!start(intent)) {
                    out.accept("Error: Activity class {" + intent.getComponent().flattenToShortString() + "} does not exist.");
                    return;
                }
            } else if (words[0].equals("am") && words.length > 2 && words[1].equals("startservice")) {
                Intent intent = extras(new Intent().setClassName(RuntimeEnvironment.getApplication(), words[2]), words, 3);
                if (RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0) == null) {
                    out.accept("Error: Not found; no service started.");
                    return;
                }
                out.accept("Starting service: " + describe(intent));
                RuntimeEnvironment.getApplication().startService(intent);
                startServices();
            } else if (words[0].equals("am") && words.length > 3 && words[1].equals("broadcast")) {
                Intent intent = new Intent();
                int i = 2;
                for (; i + 1 < words.length && (words[i].equals("-a") || words[i].equals("-n")); i += 2) {
                    if (words[i].equals("-a")) intent.setAction(words[i + 1]);
                    else intent.setClassName(RuntimeEnvironment.getApplication(), words[i + 1]);
                }
                extras(intent, words, i);
                out.accept("Broadcasting: " + describe(intent));
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
            } else if (line.trim().equals("tap notification")) {
                // The newest notification's tap, as the user opens it from the shade: its content intent.
                List<android.app.Notification> posted = shadowOf(RuntimeEnvironment.getApplication()
                        .getSystemService(android.app.NotificationManager.class)).getAllNotifications();
                if (posted.isEmpty() || posted.get(posted.size() - 1).contentIntent == null) { out.accept("no notification to open"); return; }
                try {
                    posted.get(posted.size() - 1).contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    out.accept("error: " + e);
                }
            } else if (words[0].equals("tap") && words.length > 1) {
                if (current() == null) { out.accept("no screen: am start <activity class> first"); return; }
                View view = find(words[1]);
                String value = words.length > 2 ? words[2] : null;
                if (view == null) { // by its shown text, which may have spaces
                    view = findText(line.trim().split("\\s+", 2)[1]);
                    value = null;
                }
                if (view == null) { out.accept("no view " + words[1] + " showing"); return; }
                if (value != null && !(view instanceof android.widget.AbsSeekBar) && !(view instanceof AdapterView)
                        && !(view instanceof androidx.recyclerview.widget.RecyclerView) && seekBarIn(view) != null) {
                    view = seekBarIn(view); // a row with one slider: that slider
                }
                if (!view.isEnabled()) { out.accept(idName(view) + " is disabled: not tapped"); printScreen(); return; }
                if (value != null && view instanceof androidx.recyclerview.widget.RecyclerView) {
                    androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
                    int position = Integer.parseInt(value);
                    layOut(list);
                    // A row not laid out is scrolled to first, as the user would.
                    if (list.findViewHolderForAdapterPosition(position) == null && list.getAdapter() != null
                            && position >= 0 && position < list.getAdapter().getItemCount()) {
                        list.scrollToPosition(position);
                        layOut(list);
                    }
                    androidx.recyclerview.widget.RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(position);
                    if (item == null) { out.accept("no item " + value + " in " + words[1]); return; }
                    if (item.itemView.hasOnClickListeners()) item.itemView.performClick();
                    // A row that takes no click itself: a touch at its middle reaches the view in it that does.
                    else touch(list, item.itemView.getLeft() + item.itemView.getWidth() / 2f, item.itemView.getTop() + item.itemView.getHeight() / 2f);
                } else if (value != null && view instanceof android.widget.RatingBar) {
                    // A rating bar takes the stars given
                    ((android.widget.RatingBar) view).setRating(Float.parseFloat(value));
                } else if (value != null && view instanceof android.widget.NumberPicker) {
                    if (!turn((android.widget.NumberPicker) view, value)) { out.accept("no value " + value + " on " + words[1]); return; }
                } else if (value != null && view instanceof android.widget.AbsSeekBar) {
                    // A slider is touched at its value's place, so its listener hears it from the user.
                    android.widget.AbsSeekBar bar = (android.widget.AbsSeekBar) view;
                    float share = (Integer.parseInt(value) - bar.getMin()) / (float) Math.max(1, bar.getMax() - bar.getMin());
                    touch(bar, bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), bar.getHeight() / 2f);
                } else if (value != null && view instanceof AdapterView
                        && (Integer.parseInt(value) < 0 || Integer.parseInt(value) >= ((AdapterView<?>) view).getCount())) {
                    out.accept("no item " + value + " in " + words[1]);
                    return;
                } else if (value != null && view instanceof android.widget.AbsSpinner) {
                    ((android.widget.AbsSpinner) view).setSelection(Integer.parseInt(value));
                    layOut(view);
                } else if (value != null && view instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    int position = Integer.parseInt(value);
                    list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
                } else if (!view.hasOnClickListeners() && touchListener(view) != null) {
                    touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
                } else {
                    view.performClick();
                }
            } else if (words[0].equals("type") && words.length > 1) {
                if (current() == null) { out.accept("no screen: am start <activity class> first"); return; }
                View view = find(words[1]);
                String[] parts = line.trim().split("\\s+", 3);
                if (view instanceof android.widget.RatingBar && parts.length > 2) { // a rating
                    ((android.widget.RatingBar) view).setRating(Float.parseFloat(parts[2]));
                    settle();
                    printScreen();
                    return;
                }
                if (view instanceof android.widget.DatePicker && parts.length > 2) { // a date, yyyy-mm-dd, as the user picks it
                    java.time.LocalDate date = java.time.LocalDate.parse(parts[2]);
                    ((android.widget.DatePicker) view).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
                    settle();
                    printScreen();
                    return;
                }
                if (!(view instanceof TextView)) { out.accept("no text field " + words[1] + " showing"); return; }
                ((TextView) view).setText(parts.length > 2 ? parts[2] : "");
            } else if (words[0].equals("pick") && words.length > 1) {
                if (picking == null) { out.accept("no screen asks for a picture"); return; }
                java.io.File file = new java.io.File(line.trim().split("\\s+", 2)[1]).getAbsoluteFile();
                if (!file.isFile()) { out.accept("no file " + file); return; }
                answerPick(file);
            } else if (words[0].equals("back")) {
                Dialog dialog = showingDialog();
                if (picking != null && dialog == null) {
                    answerPick(null); // the gallery closed without a picture
                    settle();
                    printScreen();
                    return;
                }
                if (top() == null && dialog == null) { out.accept("no screen"); return; }
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) dialog.dispatchKeyEvent(key);
                    else top().activity().dispatchKeyEvent(key);
                }
            } else {
                out.accept("usage: am start <activity class> [--es key text] [--ei key number] [--ez key true|false] [--el key number] [--ef key number] [--ee key enum.Class.CONSTANT]"
                        + " | am startservice <service class> [extras] | am broadcast -a <action> [-n <receiver class>] [extras]"
                        + " | tap <id name or shown text> [position or value] | type <id name> [text] | pick <image file> | back");
                return;
            }
            settle();
        } catch (RuntimeException e) {
            out.accept("error: " + e);
        }
        printScreen();
    }

    /** The extras `--es/--ei/--ez/--el/--ef/--ee key value` from words[from] on, put on the intent. */
    private static Intent extras(Intent intent, String[] words, int from) {
        for (int i = from; i < words.length; i += 3) {
            if (i + 2 >= words.length) throw new IllegalArgumentException("missing value after " + words[i]);
            String key = words[i + 1], value = words[i + 2];
            if (words[i].equals("--es")) intent.putExtra(key, value);
            else if (words[i].equals("--ei")) intent.putExtra(key, Integer.parseInt(value));
            else if (words[i].equals("--ez")) intent.putExtra(key, value.equals("true") || value.equals("t") || value.equals("1"));
            else if (words[i].equals("--el")) intent.putExtra(key, Long.parseLong(value));
            else if (words[i].equals("--ef")) intent.putExtra(key, Float.parseFloat(value));
            // `--ee key pkg.EnumClass.CONSTANT`: an enum constant, for screens that take one.
            else if (words[i].equals("--ee")) intent.putExtra(key, (java.io.Serializable) enumConstant(value));
            else throw new IllegalArgumentException("unknown option " + words[i]);
        }
        return intent;
    }

    /** Starts a declared activity as the new top screen; false when the manifest has no such activity. */
    private boolean start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) return false;
        Class<? extends Activity> type;
        try {
            type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return false;
        }
        // The screens under it are paused; they stay in view (started) under a screen whose manifest
        // theme is a dialog's or translucent, as the platform leaves them, else they are stopped.
        android.content.res.Resources.Theme theme = app.getResources().newTheme();
        if (info.activityInfo.getThemeResource() != 0) theme.applyStyle(info.activityInfo.getThemeResource(), true);
        android.content.res.TypedArray window = theme.obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean translucent = window.getBoolean(0, false) || window.getBoolean(1, false);
        window.recycle();
        for (Screen below : stack) if (!below.activity().isFinishing()) below.cover(translucent);
        Intent explicit = new Intent(intent).setComponent(new ComponentName(app, type));
        Screen screen = new Screen(Robolectric.buildActivity(type, explicit), intent, translucent);
        stack.add(screen);
        listTask();
        // The services its creation and start asked for come up (started, bound) before the main
        // looper runs, as the platform delivers them.
        screen.controller.create().start();
        startServices();
        screen.controller.postCreate(null).resume().visible();
        idle();
        return true;
    }

    /**
     * Android lists the app its own task (ActivityManager.getRunningTasks): the host at its base,
     * the screens started over it (a screen whose finish asks whether it is the
     * task's root, ConfigurationActivity's, found no task).
     */
    private void listTask() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (host != null || !stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = (host != null ? host : stack.get(0).activity()).getComponentName();
            task.topActivity = current().getComponentName();
            task.numActivities = stack.size() + (host != null ? 1 : 0);
            tasks.add(task);
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(tasks);
    }

    /** Prints and follows what the last step set off, until nothing more follows. */
    private void settle() {
        idle();
        Application app = RuntimeEnvironment.getApplication();
        for (boolean more = true; more; ) {
            more = false;
            printDialogsAndToasts();
            List<Intent> services = ShadowStartedServices.started();
            for (; shownStarts < services.size(); shownStarts++) out.accept("service " + describe(services.get(shownStarts)));
            startServices();
            if (top() != null) allowPermissions(top().activity());
            List<Intent> started = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, intent);
            for (Intent intent : started) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    // The platform's permission screen, which the user answers at once (allowPermissions).
                    out.accept("permissions allowed: " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                    continue;
                }
                out.accept("started " + describe(intent));
                if (asksForPicture(intent) && top() != null) {
                    // The gallery comes over the screen that asked, until `pick` or `back` answers.
                    out.accept("(the gallery: pick <image file> answers it, back cancels)");
                    picking = intent;
                    picker = top();
                    picker.cover(false);
                } else if (!start(intent)) {
                    out.accept("(no declared activity of the app for it)");
                }
                more = true;
            }
            if (top() != null) more |= loadPages(top().activity().getWindow().getDecorView());
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (!screen.activity().isFinishing()) continue;
                out.accept("finished " + screen.activity().getClass().getSimpleName());
                stack.remove(i);
                listTask();
                screen.cover(false);
                screen.controller.destroy();
                if (i > 0 && i == stack.size()) resumeTop(screen);
                more = true;
            }
            idle();
        }
    }

    /**
     * A web view that has an address loads its page as on the platform: its client hears the page
     * start and finish (Robolectric's web view loads nothing and calls no client), and so does each
     * later load. True when one began to load.
     */
    private boolean loadPages(View view) {
        boolean loaded = false;
        if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() != null && seen.add(view)) {
            android.webkit.WebView web = (android.webkit.WebView) view;
            shadowOf(web).performSuccessfulPageLoadClientCallbacks(); // the later loads
            android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
            if (client != null) { // the load under way
                client.onPageStarted(web, web.getUrl(), null);
                client.onPageFinished(web, web.getUrl());
            }
            loaded = true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) loaded |= loadPages(((ViewGroup) view).getChildAt(i));
        }
        return loaded;
    }

    /** The screen below a finished top one comes back, with the result if it asked for one. */
    private void resumeTop(Screen finished) {
        Screen screen = top();
        if (!screen.paused) return;
        if (screen.stopped) screen.controller.restart();
        try {
            shadowOf(screen.activity()).receiveResult(finished.intent,
                    shadowOf(finished.activity()).getResultCode(), shadowOf(finished.activity()).getResultIntent());
        } catch (RuntimeException notForResult) {
            // Started with startActivity: no result to hand back.
        }
        screen.controller.resume();
        screen.paused = screen.stopped = false;
        // Back on top, a screen of a translucent theme shows the ones under it again (started, still paused).
        for (int i = stack.size() - 1; i > 0 && stack.get(i).translucent && stack.get(i - 1).stopped; i--) {
            stack.get(i - 1).controller.restart();
            stack.get(i - 1).stopped = false;
        }
    }

    /** Prints each dialog, toast and notification that showed since; whether a dialog or toast did. */
    private boolean printDialogsAndToasts() {
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || !seen.add(dialog)) continue;
            shown = true;
            StringBuilder line = new StringBuilder("dialog");
            if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                CharSequence title = shadowOf(alert).getTitle(), message = shadowOf(alert).getMessage();
                if (title != null && title.length() > 0) line.append(" title=").append(quote(title));
                if (message != null && message.length() > 0) line.append(" message=").append(quote(message));
                for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                    Button button = alert.getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE) line.append(" button=").append(quote(button.getText()));
                }
            } else {
                line.append(" ").append(dialog.getClass().getSimpleName());
            }
            out.accept(line.toString());
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.accept("toast " + quote(ShadowToast.getTextOfLatestToast()));
            shown = true;
        }
        android.app.NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        for (android.app.Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (!seen.add(notification)) continue;
            CharSequence title = notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
            CharSequence text = notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            out.accept("notification " + quote(title == null ? "" : title) + (text == null ? "" : " " + quote(text)));
        }
        for (List<String> played = ShadowAppSounds.started(); sounds < played.size(); sounds++) out.accept("sound " + played.get(sounds));
        return shown;
    }

    /** The current screen and a showing dialog over it, one view a line. */
    private void printScreen() {
        Activity activity = current();
        if (activity == null) {
            out.accept("screen: none");
            return;
        }
        out.accept("screen " + activity.getClass().getName());
        printViews(activity.findViewById(android.R.id.content), "  ");
        Dialog dialog = showingDialog();
        if (dialog != null) {
            out.accept("  dialog over it:");
            printViews(dialog.getWindow().getDecorView(), "    ");
        }
        View popup = showingPopup();
        if (popup != null) {
            out.accept("  popup over it:");
            printViews(popup, "    ");
        }
    }

    /**
     * Each shown view that has an id or a text: class, id name (or -), text; a switch or check box
     * on or off, a slider's value, a wheel's entry, a selected or disabled view, the address a web
     * view loads.
     */
    private void printViews(View view, String indent) {
        if (view == null || !view.isShown()) return;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        boolean hasText = text != null && text.length() > 0;
        String state = (view instanceof android.widget.Checkable ? ((android.widget.Checkable) view).isChecked() ? " on" : " off" : "")
                + (view instanceof android.widget.AbsSeekBar && !(view instanceof android.widget.RatingBar)
                        ? " " + ((android.widget.AbsSeekBar) view).getProgress() + "/" + ((android.widget.AbsSeekBar) view).getMax() : "")
                + (view instanceof android.widget.NumberPicker ? " " + shown((android.widget.NumberPicker) view, index((android.widget.NumberPicker) view)) : "")
                + (view instanceof android.webkit.WebView ? " url=" + ((android.webkit.WebView) view).getUrl() : "")
                + (view.isSelected() ? " selected" : "") + (view.isEnabled() ? "" : " disabled");
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content || hasText || !state.isEmpty()) {
            out.accept(indent + view.getClass().getSimpleName() + " " + idName(view) + (hasText ? " " + quote(text) : "") + state);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent);
        }
    }

    /** The shown view of that id name: in a showing popup, then a showing dialog, then on the current screen. */
    private View find(String name) {
        View found = null;
        for (View window : windows()) if (found == null) found = find(window, name);
        return found;
    }

    /** The showing popup, the showing dialog and the current screen, from the top. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (showingPopup() != null) windows.add(showingPopup());
        if (showingDialog() != null) windows.add(showingDialog().getWindow().getDecorView());
        windows.add(current().getWindow().getDecorView());
        return windows;
    }

    /** The shown view of that id name inside the view; `parent/child` names one inside a view of the parent's id (two pickers of the same ids). */
    private static View find(View view, String name) {
        if (!view.isShown()) return null;
        if (name.indexOf('/') > 0) {
            View parent = find(view, name.substring(0, name.indexOf('/')));
            return parent == null ? null : find(parent, name.substring(name.indexOf('/') + 1));
        }
        if (view.getId() != View.NO_ID && idName(view).equals(name)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The shown view with that text (case aside), from the top window down; a text that takes no
     * touch itself hands it to the nearest view around it that does, as a touch there would go.
     */
    private View findText(String text) {
        List<View> found = new ArrayList<>();
        for (View window : windows()) if (found.isEmpty()) findText(window, text, found);
        // Of the top window's views with that text, one that takes taps itself (a dialog's button, not its title).
        for (View view : found) if (view.isClickable() || touchListener(view) != null) return view;
        View first = found.isEmpty() ? null : found.get(0);
        View target = first;
        while (target != null && !target.isClickable() && touchListener(target) == null) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        return target != null ? target : first;
    }

    private static void findText(View view, String text, List<View> found) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text)) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) findText(group.getChildAt(i), text, found);
        }
    }

    /** The content of the latest popup window while it shows (a popup menu, a bottom menu), else null. */
    private static View showingPopup() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** The one slider inside a view (a row that holds one), else null. */
    private static android.widget.SeekBar seekBarIn(View view) {
        if (view instanceof android.widget.SeekBar) return (android.widget.SeekBar) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.SeekBar found = seekBarIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The view's touch listener, or null (View keeps it in its ListenerInfo). */
    private static View.OnTouchListener touchListener(View view) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            if (listeners == null) return null;
            java.lang.reflect.Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return (View.OnTouchListener) touch.get(listeners);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A finger put down on the view at (x, y), its own coordinates, and lifted there; the lift
     * reaches the view only if it took the touch down, as on the platform.
     */
    private static void touch(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            boolean taken = view.dispatchTouchEvent(event);
            event.recycle();
            if (!taken) return;
        }
    }

    /**
     * Turns a wheel (NumberPicker) to the entry that shows the value, as a finger drags it: down,
     * past the touch slop, one entry's height a step, held still, up; its listeners hear each step
     * and the scroll's states. False when no entry shows the value.
     */
    private static boolean turn(android.widget.NumberPicker wheel, String value) {
        int target = -1;
        for (int i = wheel.getMinValue(); i <= wheel.getMaxValue(); i++) if (shown(wheel, i).equals(value)) target = i;
        if (target < 0) return false;
        try {
            Field entry = android.widget.NumberPicker.class.getDeclaredField("mSelectorElementHeight");
            entry.setAccessible(true);
            if (entry.getInt(wheel) <= 0) throw new IllegalStateException("the wheel is not laid out");
            float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, slop = android.view.ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 1;
            float dragged = y - slop - (target - index(wheel)) * entry.getInt(wheel); // up turns to the later entries
            long down = android.os.SystemClock.uptimeMillis();
            float[][] moves = {{0, y, android.view.MotionEvent.ACTION_DOWN}, {100, y - slop, android.view.MotionEvent.ACTION_MOVE},
                    {200, dragged, android.view.MotionEvent.ACTION_MOVE}, {1200, dragged, android.view.MotionEvent.ACTION_MOVE}, {1300, dragged, android.view.MotionEvent.ACTION_UP}};
            for (float[] move : moves) {
                android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + (long) move[0], (int) move[2], x, move[1], 0);
                wheel.dispatchTouchEvent(event);
                event.recycle();
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entry a wheel shows in its middle (a subclass's getValue may give other than its index). */
    private static int index(android.widget.NumberPicker wheel) {
        try {
            Field value = android.widget.NumberPicker.class.getDeclaredField("mValue");
            value.setAccessible(true);
            return value.getInt(wheel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a wheel's entry. */
    private static String shown(android.widget.NumberPicker wheel, int index) {
        String[] shown = wheel.getDisplayedValues();
        return shown != null ? shown[index - wheel.getMinValue()] : String.valueOf(index);
    }

    /** Measures and lays the view out again in its frame (a list after a scroll, a spinner after a selection). */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth() > 0 ? view.getWidth() : 1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight() > 0 ? view.getHeight() : 1000, View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + view.getMeasuredWidth(), view.getTop() + view.getMeasuredHeight());
    }

    /**
     * The newest showing dialog of the current screen: a dialog belongs to its activity's window,
     * so those of a covered or finished screen are not reached (one made on no activity is).
     */
    private Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Activity owner = null;
            for (android.content.Context context = dialogs.get(i).getContext(); owner == null && context instanceof android.content.ContextWrapper;
                    context = ((android.content.ContextWrapper) context).getBaseContext()) {
                if (context instanceof Activity) owner = (Activity) context;
            }
            if (dialogs.get(i).isShowing() && (owner == null || owner == current())) return dialogs.get(i);
        }
        return null;
    }

    /**
     * Each service that the app started (startService) is created once and gets its onStartCommand:
     * on the instance that a bind created or is creating (Robolectric's bindRealServices keeps them),
     * else on one created here and kept where a later bind finds it. A service stopped with no
     * binding left, or that stopped itself, is destroyed. Android lists the services started and
     * not stopped as running (getRunningServices).
     */
    @SuppressWarnings("unchecked")
    void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            Object bound = field(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
            Map<ComponentName, Object> records = (Map<ComponentName, Object>) field(bound, "records");
            List<Intent> all = ShadowStartedServices.started();
            for (; starts < all.size(); starts++) {
                Intent intent = all.get(starts);
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info == null) continue;
                ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
                running.add(name);
                Object record;
                synchronized (bound) {
                    record = records.get(name);
                    if (record == null) {
                        java.lang.reflect.Constructor<?> make = Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord")
                                .getDeclaredConstructor(ComponentName.class);
                        make.setAccessible(true);
                        record = make.newInstance(name);
                        Field service = record.getClass().getDeclaredField("service");
                        service.setAccessible(true);
                        service.set(record, Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create().get());
                        records.put(name, record);
                    }
                }
                // A bind made just now creates its service on the main looper, ahead of its onBind:
                // the start comes in between, as on the platform.
                while (field(record, "service") == null && !shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
                ((Service) field(record, "service")).onStartCommand(intent, 0, ++startId);
            }
            Set<ComponentName> stopped = new HashSet<>();
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info != null) stopped.add(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            }
            synchronized (bound) {
                for (ComponentName name : new ArrayList<>(running)) {
                    Object record = records.get(name);
                    Service service = record == null ? null : (Service) field(record, "service");
                    if (!stopped.contains(name) && (service == null || !shadowOf(service).isStoppedBySelf())) continue;
                    running.remove(name);
                    if (service != null && ((Set<?>) field(record, "connections")).isEmpty()) {
                        records.remove(name);
                        service.onDestroy();
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (ComponentName name : running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = name;
            info.started = true;
            infos.add(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(infos);
    }

    /** The user allows each permission request of the activity on the platform's permission screen. */
    void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) return;
        String[] names = request.requestedPermissions;
        for (String name : names) activity.getPackageManager().grantRuntimePermission(activity.getPackageName(), name, Process.myUserHandle());
        shadowOf(activity.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(names), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The gallery app: an activity of its own package that takes the requests for a picture, and its pictures' provider. */
    private static void installGallery() {
        ComponentName gallery = new ComponentName(Gallery.AUTHORITY, Gallery.AUTHORITY + ".Pick");
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(gallery);
        try {
            IntentFilter typed = new IntentFilter(Intent.ACTION_PICK);
            typed.addAction(Intent.ACTION_GET_CONTENT);
            typed.addCategory(Intent.CATEGORY_DEFAULT);
            typed.addDataType("image/*");
            typed.addDataType("vnd.android.cursor.dir/image");
            IntentFilter media = new IntentFilter(Intent.ACTION_PICK);
            media.addCategory(Intent.CATEGORY_DEFAULT);
            media.addDataScheme("content");
            media.addDataAuthority("media", null);
            packages.addIntentFilterForActivity(gallery, typed);
            packages.addIntentFilterForActivity(gallery, media);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
    }

    private static boolean asksForPicture(Intent intent) {
        return Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction());
    }

    /** The gallery answers the pending request with the file (its content address), or cancels it (null). */
    private void answerPick(java.io.File file) {
        Screen screen = picker;
        Intent request = picking, data = null;
        picking = null;
        picker = null;
        if (file != null) {
            Uri uri = Uri.parse("content://" + Gallery.AUTHORITY + "/images/" + (Gallery.files.size() + 1));
            Gallery.files.put(uri, file);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new java.io.FileInputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            });
            data = new Intent().setData(uri);
            out.accept("picked " + file + " as " + uri);
        }
        if (screen.activity().isDestroyed()) return;
        screen.controller.restart();
        shadowOf(screen.activity()).receiveResult(request, file != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        screen.controller.resume();
        screen.paused = screen.stopped = false;
    }

    /** The gallery's pictures: the row of a picked one (its path, name, size; orientation 0). */
    public static final class Gallery extends ContentProvider {
        static final String AUTHORITY = "console.gallery";
        static final Map<Uri, java.io.File> files = new java.util.concurrent.ConcurrentHashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            java.io.File file = files.get(uri);
            if (file == null) return null;
            String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals(MediaStore.MediaColumns.DATA) ? file.getPath()
                        : columns[i].equals(MediaStore.MediaColumns.DISPLAY_NAME) ? file.getName()
                        : columns[i].equals(MediaStore.MediaColumns.SIZE) ? (Object) file.length()
                        : columns[i].equals(MediaStore.MediaColumns.ORIENTATION) ? (Object) 0 : null;
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        @Override public String getType(Uri uri) {
            return files.containsKey(uri) ? java.net.URLConnection.guessContentTypeFromName(files.get(uri).getName()) : null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Prints a dialog or toast that a Dart call brought up over the host, and the views then showing. */
    void afterHostCall() {
        if (printDialogsAndToasts()) printScreen();
    }

    /**
     * The engine of the top screen when it is an old Flutter page whose channel this is:
     * Dart's calls on that channel go there; null for every other channel.
     */
    io.flutter.embedding.engine.dart.DartExecutor dartOf(String channel) {
        Screen screen = top();
        if (screen == null || !(screen.activity() instanceof co.welvotro.flutterUtils.FlutterBaseActivity)) return null;
        co.welvotro.flutterUtils.FlutterBaseActivity page = (co.welvotro.flutterUtils.FlutterBaseActivity) screen.activity();
        return page.provideChannelRouteInfo().getChannelName().equals(channel) ? page.getFlutterEngine().getDartExecutor() : null;
    }

    /** Follows and prints what a Dart call on a screen's channel set off. */
    void afterDartCall() {
        settle();
        printScreen();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumConstant(String name) {
        try {
            return Enum.valueOf((Class) Class.forName(name.substring(0, name.lastIndexOf('.'))), name.substring(name.lastIndexOf('.') + 1));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no enum " + name);
        }
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The current screen's activity, else the host. */
    private Activity current() {
        return top() != null ? top().activity() : host;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return "-";
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generated) {
            return "#" + Integer.toHexString(view.getId());
        }
    }

    /** Component and extras, as Android's `am` shows an intent. */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder();
        if (intent.getComponent() != null) text.append(intent.getComponent().getClassName());
        if (intent.getAction() != null) text.append(" act=").append(intent.getAction());
        if (intent.getData() != null) text.append(" dat=").append(intent.getData());
        if (intent.getType() != null) text.append(" typ=").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            StringBuilder shown = new StringBuilder();
            for (String key : new TreeSet<>(extras.keySet())) {
                shown.append(shown.length() == 0 ? "" : ", ").append(key).append('=').append(extras.get(key));
            }
            text.append(" {").append(shown).append('}');
        }
        return text.toString().trim();
    }

    private static String quote(CharSequence text) {
        return "\"" + text.toString().replace("\n", "\\n") + "\"";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
