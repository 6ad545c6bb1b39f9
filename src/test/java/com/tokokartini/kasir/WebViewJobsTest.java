/*
 * Checks the WebView client callbacks and the instance manager's cleanup as MainActivity wires
 * them, with the test standing in for Dart and the WebView. startApp puts handlers on the four
 * WebViewClient channels and on removeStrongReference; each handler logs its message into sent and
 * answers with dartReply. fireEvents calls one callback of each kind, checks that nothing was sent
 * synchronously, then idles the main looper so the posted sends run. Tests register instances by
 * identifier, mark them collected by enqueuing their weak references, and advance the looper by
 * the cleanup interval.
 */
package com.tokokartini.kasir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import webview.ReferenceCleaner;
import webview.WeakReferenceEntry;
import webview.WebViewClientWrapper;

/** The WebView plugin's jobs through MainActivity's registration; the test plays Dart and the WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {
    static final String CLIENT = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.";
    static final String REMOVE = "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference";
    /**
     * The order here matches the order fireEvents calls the callbacks, which the tests compare
     * against.
     */
    static final String[] EVENTS = {"onFormResubmission", "onReceivedSslError", "onReceivedRequestError", "onReceivedHttpError"};

    MainActivity activity;
    ReferenceCleaner instances;
    /**
     * Each entry is the channel's last name segment, a space, then the message as Dart would
     * receive it.
     */
    List<String> sent = new ArrayList<>();
    /**
     * Null until a test sets it; that null is the success reply every handler sends back.
     */
    Object dartReply;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        instances = activity.webViewHost.api.instanceManager;
        // Replacing these handlers on the app's own messenger turns every outgoing call into a
        // recorded entry.
        for (String channel : new String[] {CLIENT + EVENTS[0], CLIENT + EVENTS[1], CLIENT + EVENTS[2], CLIENT + EVENTS[3], REMOVE}) {
            activity.messenger.setMessageHandler(channel, (message, reply) -> {
                // For example "…WebViewClient.onFormResubmission" is recorded as
                // "onFormResubmission", and the removal channel as "removeStrongReference".
                sent.add(channel.substring(channel.lastIndexOf('.') + 1) + " " + message);
                ((messaging.Reply) reply).reply(dartReply);
                return null;
            });
        }
    }

    /** Plays the WebView: one callback of each kind, then runs what was posted to the main thread. */
    List<Object> fireEvents(WebViewClientWrapper client) {
        WebView view = new WebView(activity);
        Message dontResend = new Message(), resend = new Message();
        SslErrorHandler handler = new SslErrorHandler() { };
        SslError sslError = new SslError(SslError.SSL_EXPIRED,
                new android.net.http.SslCertificate("CN=toko", "CN=ca", new java.util.Date(), new java.util.Date()), "https://toko.example/");
        WebResourceRequest request = new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("https://toko.example/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host lookup"; }
        };
        WebResourceResponse response = new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null);
        client.onFormResubmission(view, dontResend, resend);
        client.onReceivedSslError(view, handler, sslError);
        client.onReceivedError(view, request, error);
        client.onReceivedHttpError(view, request, response);
        // The client posts its sends to the main thread, so the list must still be empty until the
        // looper is idled.
        assertTrue("sent off the main thread's turn", sent.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The indexes used by the tests: 0 view, 1 dontResend, 2 resend, 3 handler, 4 sslError, 5
        // request, 6 error, 7 response.
        return Arrays.asList(view, dontResend, resend, handler, sslError, request, error, response);
    }

    @Test
    public void clientEventsAreSentToDartInOrder() {
        WebViewClientWrapper client = new WebViewClientWrapper(activity.webViewHost);
        // Registering the client under 7 is what lets its callbacks be sent; the unregistered
        // client in the error test sends nothing.
        instances.addInstance(client, 7L);
        List<Object> a = fireEvents(client);

        // Every message starts with the client and the view, then that event's own arguments; both
        // request events share the request at index 5.
        assertEquals(Arrays.asList(
                EVENTS[0] + " " + Arrays.asList(client, a.get(0), a.get(1), a.get(2)),
                EVENTS[1] + " " + Arrays.asList(client, a.get(0), a.get(3), a.get(4)),
                EVENTS[2] + " " + Arrays.asList(client, a.get(0), a.get(5), a.get(6)),
                EVENTS[3] + " " + Arrays.asList(client, a.get(0), a.get(5), a.get(7))), sent);
    }

    @Test
    public void collectedInstancesAreReleasedEveryInterval() {
        Object collected = new Object();
        instances.addInstance(collected, 5L);
        instances.addInstance(new Object(), 6L);
        WeakReferenceEntry ref = instances.weakRefs.get(5L);
        // Enqueuing the weak reference stands in for the garbage collector clearing object 5.
        ref.enqueue();

        // One cleanup interval drains the queue once, sending removeStrongReference with 5 and
        // dropping both of its map entries while 6 stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(instances.cleanupIntervalMs));
        assertEquals(Arrays.asList("removeStrongReference [5]"), sent);
        assertFalse(instances.strongRefs.containsKey(5L) || instances.weakRefs.containsKey(5L));
        assertTrue(instances.strongRefs.containsKey(6L) && instances.weakRefs.containsKey(6L));

        // Later collections are picked up on the next interval, so the cleanup keeps rescheduling
        // itself.
        instances.weakRefs.get(6L).enqueue();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(instances.cleanupIntervalMs));
        assertEquals(Arrays.asList("removeStrongReference [5]", "removeStrongReference [6]"), sent);
    }

    @Test
    public void errorsAreReportedAndAStoppedManagerDoesNothing() {
        // With the client unregistered, each callback logs a missing-instance-error under
        // ErrorReporter instead of sending, one report per event in EVENTS order.
        fireEvents(new WebViewClientWrapper(activity.webViewHost));
        assertTrue(sent.isEmpty());
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("ErrorReporter");
        assertEquals(4, reports.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(reports.get(i).msg, reports.get(i).msg.startsWith("missing-instance-error: Callback to `WebViewClient." + EVENTS[i] + "` failed"));
        }

        // A three-item list is the error shape of code, message and details, logged as "code:
        // message details".
        dartReply = Arrays.asList("channel-error", "Dart is gone", "details");
        WebViewClientWrapper client = new WebViewClientWrapper(activity.webViewHost);
        instances.addInstance(client, 8L);
        fireEvents(client);
        reports = ShadowLog.getLogsForTag("ErrorReporter");
        assertEquals(8, reports.size());
        for (int i = 4; i < 8; i++) {
            assertEquals("channel-error: Dart is gone details", reports.get(i).msg);
        }

        // The removal for 8 also gets the error list back, and the test expects a
        // PigeonInstanceManager log naming identifier 8.
        instances.weakRefs.get(8L).enqueue();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(instances.cleanupIntervalMs));
        assertTrue(ShadowLog.getLogsForTag("PigeonInstanceManager").get(0).msg.contains("identifier 8"));

        sent.clear();
        // Once stopped, the collected instance keeps its strong reference, nothing is sent, and
        // the cleanup callback is no longer scheduled.
        instances.stopped = true;
        instances.addInstance(new Object(), 9L);
        instances.weakRefs.get(9L).enqueue();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(instances.cleanupIntervalMs));
        assertTrue(sent.isEmpty());
        assertTrue(instances.strongRefs.containsKey(9L));
        assertFalse(instances.handler.hasCallbacks(instances.cleanupRunnable));
    }
}
