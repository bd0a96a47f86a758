package co.welvotro.timer2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start console's Android part for older screens, which Android starts from an Intent:
 * `am start <activity class> [--es key text] [--ei key number] [--ez key true|false]` starts a
 * declared activity (created, started, resumed, main looper idle) and prints the views that show;
 * `tap <id name> [position]` clicks that view (an item of a list with a position, a rating bar's stars) and prints what
 * followed (activities started, which it starts in turn, services, dialogs, toasts, finished
 * activities) and the views then showing; `type <id name> [text]` sets a text field's text (a
 * search that waits for typing to pause answers on a later line); `back` presses back. The started activities stand on a
 * stack; the top one is the current screen.
 */
class ScreenConsole {
    /** A started activity, the intent it was started with and whether it is stopped. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent) {
            this.controller = controller;
            this.intent = intent;
        }

        Activity activity() { return controller.get(); }
    }

    private final Consumer<String> out;
    private final List<Screen> stack = new ArrayList<>();
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    private int toasts = ShadowToast.shownToastCount();

    ScreenConsole(Consumer<String> out) {
        this.out = out;
    }

    /** One console line: `am start ...`, `tap ...`, `type ...` or `back`. */
    void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("am") && words.length > 2 && words[1].equals("start")) {
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), words[2]);
                for (int i = 3; i < words.length; i += 3) {
                    if (i + 2 >= words.length) throw new IllegalArgumentException("missing value after " + words[i]);
                    String key = words[i + 1], value = words[i + 2];
                    if (words[i].equals("--es")) intent.putExtra(key, value);
                    else if (words[i].equals("--ei")) intent.putExtra(key, Integer.parseInt(value));
                    else if (words[i].equals("--ez")) intent.putExtra(key, value.equals("true") || value.equals("t") || value.equals("1"));
                    else if (words[i].equals("--el")) intent.putExtra(key, Long.parseLong(value)); // part: items
                    else if (words[i].equals("--ef")) intent.putExtra(key, Float.parseFloat(value)); // part: items
                    // `--ee key pkg.EnumClass.CONSTANT`: an enum constant, for screens that take one (part: misc).
                    else if (words[i].equals("--ee")) intent.putExtra(key, (java.io.Serializable) enumConstant(value));
                    else throw new IllegalArgumentException("unknown option " + words[i]);
                }
                out.accept("Starting: " + describe(intent));
                if (!start(intent)) {
                    out.accept("Error: Activity class {" + intent.getComponent().flattenToShortString() + "} does not exist.");
                    return;
                }
            } else if (words[0].equals("tap") && words.length > 1) {
                if (top() == null) { out.accept("no screen: am start <activity class> first"); return; }
                View view = find(words[1]);
                if (view == null) { out.accept("no view " + words[1] + " showing"); return; }
                if (words.length > 2 && view instanceof androidx.recyclerview.widget.RecyclerView) {
                    androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() > 0 ? list.getWidth() : 1000, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight() > 0 ? list.getHeight() : 1000, View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
                    androidx.recyclerview.widget.RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(Integer.parseInt(words[2]));
                    if (item == null) { out.accept("no item " + words[2] + " in " + words[1]); return; }
                    item.itemView.performClick();
                } else if (words.length > 2 && view instanceof android.widget.RatingBar) {
                    // part: review - a rating bar takes the stars given
                    ((android.widget.RatingBar) view).setRating(Float.parseFloat(words[2]));
                } else if (words.length > 2 && view instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    int position = Integer.parseInt(words[2]);
                    list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
            } else if (words[0].equals("type") && words.length > 1) {
                if (top() == null) { out.accept("no screen: am start <activity class> first"); return; }
                View view = find(words[1]);
                String[] parts = line.trim().split("\\s+", 3);
                if (view instanceof android.widget.RatingBar && parts.length > 2) { // part: items: a rating
                    ((android.widget.RatingBar) view).setRating(Float.parseFloat(parts[2]));
                    settle();
                    printScreen();
                    return;
                }
                if (!(view instanceof TextView)) { out.accept("no text field " + words[1] + " showing"); return; }
                ((TextView) view).setText(parts.length > 2 ? parts[2] : "");
            } else if (words[0].equals("back")) {
                if (top() == null) { out.accept("no screen"); return; }
                Dialog dialog = showingDialog();
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) dialog.dispatchKeyEvent(key);
                    else top().activity().dispatchKeyEvent(key);
                }
            } else {
                out.accept("usage: am start <activity class> [--es key text] [--ei key number] [--ez key true|false] [--el key number] [--ef key number] [--ee key enum.Class.CONSTANT] | tap <id name> [position] | type <id name> [text] | back");
                return;
            }
            settle();
        } catch (RuntimeException e) {
            out.accept("error: " + e);
        }
        printScreen();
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
        Screen below = top();
        if (below != null && !below.activity().isFinishing()) {
            below.controller.pause().stop();
            below.stopped = true;
        }
        Intent explicit = new Intent(intent).setComponent(new ComponentName(app, type));
        Screen screen = new Screen(Robolectric.buildActivity(type, explicit), intent);
        stack.add(screen);
        screen.controller.setup();
        idle();
        return true;
    }

    /** Prints and follows what the last step set off, until nothing more follows. */
    private void settle() {
        idle();
        Application app = RuntimeEnvironment.getApplication();
        for (boolean more = true; more; ) {
            more = false;
            printDialogsAndToasts();
            for (Intent service : shadowOf(app).getAllStartedServices()) {
                if (seen.add(service)) out.accept("service " + describe(service));
            }
            List<Intent> started = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, intent);
            for (Intent intent : started) {
                out.accept("started " + describe(intent));
                if (!start(intent)) out.accept("(no declared activity of the app for it)");
                more = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (!screen.activity().isFinishing()) continue;
                out.accept("finished " + screen.activity().getClass().getSimpleName());
                stack.remove(i);
                screen.controller.pause().stop().destroy();
                if (i > 0 && i == stack.size()) resumeTop(screen);
                more = true;
            }
            idle();
        }
    }

    /** The screen below a finished top one comes back, with the result if it asked for one. */
    private void resumeTop(Screen finished) {
        Screen screen = top();
        if (!screen.stopped) return;
        screen.controller.restart();
        try {
            shadowOf(screen.activity()).receiveResult(finished.intent,
                    shadowOf(finished.activity()).getResultCode(), shadowOf(finished.activity()).getResultIntent());
        } catch (RuntimeException notForResult) {
            // Started with startActivity: no result to hand back.
        }
        screen.controller.resume();
        screen.stopped = false;
    }

    private void printDialogsAndToasts() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || !seen.add(dialog)) continue;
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
        }
    }

    /** The current screen and a showing dialog over it, one view a line. */
    private void printScreen() {
        Screen screen = top();
        if (screen == null) {
            out.accept("screen: none");
            return;
        }
        out.accept("screen " + screen.activity().getClass().getName());
        printViews(screen.activity().findViewById(android.R.id.content), "  ");
        Dialog dialog = showingDialog();
        if (dialog != null) {
            out.accept("  dialog over it:");
            printViews(dialog.getWindow().getDecorView(), "    ");
        }
    }

    /** Each shown view that has an id or a text: class, id name (or -), text. */
    private void printViews(View view, String indent) {
        if (view == null || !view.isShown()) return;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        boolean hasText = text != null && text.length() > 0;
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content || hasText) {
            out.accept(indent + view.getClass().getSimpleName() + " " + idName(view) + (hasText ? " " + quote(text) : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent);
        }
    }

    /** The shown view of that id name, in a showing dialog first, then on the current screen. */
    private View find(String name) {
        Dialog dialog = showingDialog();
        View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), name);
        return found != null ? found : find(top().activity().getWindow().getDecorView(), name);
    }

    private static View find(View view, String name) {
        if (!view.isShown()) return null;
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

    private static Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) if (dialogs.get(i).isShowing()) return dialogs.get(i);
        return null;
    }

    /**
     * The engine of the top screen when it is an old Flutter page whose channel this is (part: misc):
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
