// Stand-in for the Flutter engine (io.flutter, not served): the application base class.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
