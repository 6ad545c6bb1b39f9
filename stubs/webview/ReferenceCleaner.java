// Stand-in for the WebView plugin's instance manager: instances under identifiers, held strongly
// and weakly; MultiTaskRunnable case 2 drains what the garbage collector took.
package webview;

import android.os.Handler;
import android.os.Looper;

import bluetooth.print.MultiTaskRunnable;
import channel.ApiHolder;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

public final class ReferenceCleaner {
    public final ApiHolder api;
    public final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    public final Map<WeakReferenceEntry, Long> references = new HashMap<>();
    public final Map<Long, Object> strongRefs = new HashMap<>();
    public final Map<Long, WeakReferenceEntry> weakRefs = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final long cleanupIntervalMs = 3000L;
    public final Runnable cleanupRunnable;
    public boolean stopped;

    public ReferenceCleaner(ApiHolder api) {
        this.api = api;
        cleanupRunnable = new MultiTaskRunnable(2, this);
        handler.postDelayed(cleanupRunnable, cleanupIntervalMs);
    }

    /** Adds an instance that Dart created under its identifier. */
    public void addInstance(Object instance, long identifier) {
        // A negative identifier is accepted here, and a repeated one replaces the earlier
        // instance, unlike the plugin's instance manager, which throws for either.
        WeakReferenceEntry ref = new WeakReferenceEntry(instance, queue);
        references.put(ref, identifier);
        weakRefs.put(identifier, ref);
        strongRefs.put(identifier, instance);
    }

    public boolean containsInstance(Object instance) {
        for (WeakReferenceEntry ref : weakRefs.values()) {
            if (ref.get() == instance) {
                return true;
            }
        }
        return false;
    }
}
