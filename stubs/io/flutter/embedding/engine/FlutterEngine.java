// Stand-in for the Flutter engine (io.flutter, not served): it holds the messenger (DartExecutor)
// and the plugins registered with it. No Dart code runs: the caller of the messenger plays Dart.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;
import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins = new Plugins();

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public class Plugins implements ActivityPluginBinding {
        private final List<FlutterPlugin> added = new ArrayList<>();
        private final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
        private Activity activity;

        /**
         * Adds the plugin even when one of its class is already registered, so it is attached
         * twice; Flutter's engine skips a plugin whose class it already holds.
         */
        public void add(FlutterPlugin plugin) {
            added.add(plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, dartExecutor));
            if (activity != null && plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(this);
        }

        /**
         * Also true for an instance of a subclass; Flutter's engine matches the exact class only.
         */
        public boolean has(Class<? extends FlutterPlugin> type) {
            for (FlutterPlugin p : added) if (type.isInstance(p)) return true;
            return false;
        }

        public void attachToActivity(Activity activity) {
            this.activity = activity;
            for (FlutterPlugin p : added) if (p instanceof ActivityAware) ((ActivityAware) p).onAttachedToActivity(this);
        }

        /**
         * Calls onDetachedFromActivity even when no activity is attached, as removeAll does;
         * Flutter's engine detaches only an attached activity.
         */
        public void detachFromActivity() {
            for (FlutterPlugin p : added) if (p instanceof ActivityAware) ((ActivityAware) p).onDetachedFromActivity();
            activity = null;
        }

        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = false;
            for (PluginRegistry.ActivityResultListener l : new ArrayList<>(resultListeners))
                handled |= l.onActivityResult(requestCode, resultCode, data);
            return handled;
        }

        public void removeAll() {
            detachFromActivity();
            FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(context, dartExecutor);
            for (FlutterPlugin p : added) p.onDetachedFromEngine(binding);
            added.clear();
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            resultListeners.remove(listener);
        }
    }
}
