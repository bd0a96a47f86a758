// Stand-in for the Flutter engine (io.flutter, not served): the Flutter tool writes this class; here
// it registers the plugins that this repo holds.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new co.welvotro.insightplayer.InsightPlayerPlugin());
    }
}
