// Stand-in for the WebView plugin's error reporting: logs the error.
package errors;

import android.util.Log;

public final class ErrorReporter {
    public static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Object code, Object message, Object details) {
        Log.e(TAG, code + ": " + message + " " + details);
    }
}
