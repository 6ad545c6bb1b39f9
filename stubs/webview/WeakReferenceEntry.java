// Stand-in for the WebView plugin's weak reference to an instance, on the instance manager's queue.
package webview;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class WeakReferenceEntry extends WeakReference<Object> {
    public WeakReferenceEntry(Object instance, ReferenceQueue<Object> queue) {
        super(instance, queue);
    }
}
