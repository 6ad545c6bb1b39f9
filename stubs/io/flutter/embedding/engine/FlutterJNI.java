// Stand-in for the Flutter engine's native interface: no native engine runs here.
package io.flutter.embedding.engine;

import android.util.Log;

public final class FlutterJNI {
    public static final String TAG = "FlutterJNI";

    public boolean fontManagerPrefetched;

    public void prefetchDefaultFontManager() {
        fontManagerPrefetched = true;
    }

    /** The engine's log. */
    public static void a(String message) {
        Log.i(TAG, message);
    }
}
