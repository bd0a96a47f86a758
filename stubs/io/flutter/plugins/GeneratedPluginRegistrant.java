// Stand-in for the Flutter engine (io.flutter, not served): the Flutter tool writes this class; here
// it registers the plugins that this repo holds.
package io.flutter.plugins;

import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new co.fenbevo.native_shared_pref.NativeSharedPrefPlugin());
        flutterEngine.getPlugins().add(new com.fenbevo.insight_share.InsightSharePlugin());
        flutterEngine.getPlugins().add(new co.welvotro.insightplayer.InsightPlayerPlugin());
        flutterEngine.getPlugins().add(new V1Registrar() {
            @Override
            void register(PluginRegistry.Registrar registrar) {
                co.fenbevo.mparticles_plugin.MparticlesPlugin.registerWith(registrar);
            }
        });
    }

    /** Hands a v1 plugin a Registrar on the engine's context and messenger, as the engine's shim does. */
    private abstract static class V1Registrar implements FlutterPlugin {
        abstract void register(PluginRegistry.Registrar registrar);

        @Override
        public void onAttachedToEngine(FlutterPluginBinding binding) {
            register(new PluginRegistry.Registrar() {
                @Override
                public Context context() {
                    return binding.getApplicationContext();
                }

                @Override
                public BinaryMessenger messenger() {
                    return binding.getBinaryMessenger();
                }
            });
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
        }
    }
}
