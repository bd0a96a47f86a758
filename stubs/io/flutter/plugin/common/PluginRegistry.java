// Stand-in for the Flutter engine (io.flutter, not served): the plugin registry's callbacks.
package io.flutter.plugin.common;

import android.content.Context;
import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** The v1 plugin API. */
    interface Registrar {
        Context context();

        BinaryMessenger messenger();
    }
}
