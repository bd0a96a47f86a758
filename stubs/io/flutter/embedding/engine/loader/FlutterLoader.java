// Stand-in for the Flutter engine (io.flutter, not served): where Flutter's assets lie in the APK.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
