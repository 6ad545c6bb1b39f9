/*
 * Dispatches on caseId to one of five unrelated jobs, casting target to whatever type that case
 * expects. The jobs are closing the printer connection, prefetching the engine's default font
 * manager, draining a reference cleaner's queue, settling a process lifecycle pause or stop, and a
 * default call on the target. The creator must pair caseId with a matching target, because a
 * mismatch only fails, with ClassCastException, when run executes.
 */
package bluetooth.print;

import channel.ApiHolder;
import channel.PigeonChannel;
import codecs.LongCodec;
import messaging.BinaryMessenger;
import messaging.MessageCodec;
import webview.InstanceHost;
import webview.InstanceRef;
import webview.ReferenceCleaner;
import webview.WeakReferenceEntry;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import io.flutter.plugin.platform.p_2;

import kotlin.jvm.internal.Intrinsics;

public final class MultiTaskRunnable implements Runnable {
    public final int caseId;
    public final Object target;

    public MultiTaskRunnable(int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0: {
                ((PrinterManager) this.target).closeConnection();
                return;
            }
            case 1: {
                ((engine.EngineOwner) this.target).binding.engine.prefetchDefaultFontManager();
                return;
            }
            // Drains every weak reference already enqueued. Each one still mapped to an identifier
            // has its strong and weak entries dropped and a removeStrongReference message sent
            // over the pigeon channel. Entries with no mapped identifier are skipped.
            case 2: {
                ReferenceCleaner cleaner = (ReferenceCleaner) this.target;
                // A stopped cleaner returns without rescheduling, which ends the periodic polling.
                if (cleaner.stopped) {
                    return;
                }
                WeakReferenceEntry ref = (WeakReferenceEntry) cleaner.queue.poll();
                while (ref != null) {
                    Long identifierObj = (Long) cleaner.references.remove(ref);
                    if (identifierObj != null) {
                        long identifier = identifierObj.longValue();
                        cleaner.strongRefs.remove(Long.valueOf(identifier));
                        cleaner.weakRefs.remove(Long.valueOf(identifier));
                        ApiHolder api = cleaner.api;
                        InstanceRef instanceRef = new InstanceRef(identifier);
                        InstanceHost instanceHost = (InstanceHost) api.host;
                        MessageCodec codec = (MessageCodec) InstanceHost.codecSupplier.get();
                        BinaryMessenger messenger = instanceHost.messenger;
                        PigeonChannel channel = new PigeonChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference", codec);
                        channel.send(LongCodec.encode(identifierObj), new ReplyDispatcher(4, instanceRef));
                    }
                    ref = (WeakReferenceEntry) cleaner.queue.poll();
                }
                // Posts the cleaner's cleanup runnable again after cleanupIntervalMs, so polling
                // repeats until stopped is set.
                cleaner.handler.postDelayed(cleaner.cleanupRunnable, cleaner.cleanupIntervalMs);
                return;
            }
            case 3: {
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                LifecycleRegistry registry = owner.registry;
                // ON_PAUSE is sent only when the resumed counter is zero. ON_STOP additionally
                // needs the started counter at zero and a pause already sent, so stop is never
                // dispatched before pause.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.stopSent = true;
                }
                return;
            }
            default: {
                ((p_2) this.target).f(false);
            }
        }
    }
}
