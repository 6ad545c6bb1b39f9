/*
 * Runs one of five jobs chosen by kind, reusing four Object fields whose meaning depends on that
 * kind. Kind 0 opens an RFCOMM Bluetooth connection and stores the socket, stream and address on
 * the PrinterManager. The other kinds forward a WebViewClient callback (form resubmission, SSL
 * error, request error, HTTP error) to Flutter over a pigeon channel. Each forwarding case first
 * checks that the wrapper is in the instance manager; if it is absent, it reports
 * missing-instance-error and sends nothing.
 */
package bluetooth.print;

import callback.TaggedCallback;
import channel.PigeonChannel;
import encoding.ArgsEncoder;
import errors.ErrorReporter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import messaging.BinaryMessenger;
import messaging.MessageCodec;
import webview.InstanceApi;
import webview.ReplyCallback;
import webview.ResponseAdapter;
import webview.WebViewClientWrapper;
import webview.WebViewHost;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.List;

public final class WebViewCallbackTask implements Runnable {
    /**
     * For kind 0 the PrinterManager, otherwise the WebViewClientWrapper whose host supplies the
     * channel's codec and messenger.
     */
    public final Object owner;
    /**
     * For kind 0 the BluetoothAdapter, otherwise the WebView passed to the callback.
     */
    public final Object webView;
    /**
     * For kind 0 the printer address; otherwise the third argument: the don't-resend Message, the
     * SslErrorHandler, or the WebResourceRequest.
     */
    public final Object request;
    /**
     * For kind 0 the result callback; otherwise the fourth argument: the resend Message, SslError,
     * WebResourceError or WebResourceResponse.
     */
    public final Object error;
    /**
     * 0 connects the printer, 1 form resubmission, 2 SSL error, 3 request error; any other value
     * is handled as an HTTP error.
     */
    public final int kind;

    public WebViewCallbackTask(Object owner, Object webView, Object request, Object error, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.webView = webView;
        this.request = request;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                PrinterManager host = (PrinterManager) owner;
                BluetoothAdapter adapter = (BluetoothAdapter) webView;
                String address = (String) request;
                Function2 callback = (Function2) error;
                // Declared outside the try so the catch can close a socket created by this
                // attempt.
                BluetoothSocket socket = null;
                try {
                    // Any previous connection is dropped first, so the host never holds two
                    // sockets at once.
                    host.closeConnection();
                    BluetoothDevice dev = adapter.getRemoteDevice(address);
                    socket = dev.createRfcommSocketToServiceRecord(ReceiptPrinter.SPP_UUID);
                    // From API 31, cancelDiscovery needs a runtime Bluetooth permission, so it is
                    // tried there only when hasBluetoothPermission holds. Below 31 it is always
                    // tried, and any failure is ignored so the connect still proceeds.
                    if (Build.VERSION.SDK_INT < 31 || host.hasBluetoothPermission()) {
                        try {
                            adapter.cancelDiscovery();
                        } catch (Exception e) {
                        }
                    }
                    // connect blocks until the link is up and throws on failure, which sends
                    // control to the catch below.
                    socket.connect();
                    // Socket, stream and address are stored only after connect succeeds, so a
                    // failed attempt leaves the host fields as closeConnection left them.
                    host.socket = socket;
                    host.outputStream = socket.getOutputStream();
                    host.address = address;
                    BluetoothDevice remote = adapter.getRemoteDevice(address);
                    Intrinsics.checkNotNullExpressionValue(remote, "getRemoteDevice(...)");
                    String deviceName = null;
                    // getName can throw SecurityException when the connect permission is missing.
                    // In that case, or when it returns null, the message shows the address, e.g.
                    // "Terhubung ke " followed by the address.
                    try {
                        deviceName = remote.getName();
                    } catch (SecurityException ignored) {
                    }
                    if (deviceName == null) deviceName = address;
                    host.postResult(callback, true, "Terhubung ke " + deviceName);
                } catch (Exception e) {
                    // The socket created for this attempt may not be stored on the host, so it is
                    // closed here as well as any previously held connection.
                    host.closeConnection();
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // A null exception message is replaced by a fixed fallback text so the report
                    // is never built with "null".
                    String m = e.getMessage();
                    host.postResult(callback, false, "Gagal menyambung printer: " + (m == null ? "tidak diketahui" : m));
                }
                return;
            }
            // Forwards onFormResubmission: every argument is null-checked, then the list is
            // encoded and sent, with the reply routed through ResponseAdapter(2, reply).
            case 1: {
                ReplyCallback reply = new ReplyCallback(2);
                WebViewClientWrapper wrapper = (WebViewClientWrapper) owner;
                WebViewHost host = wrapper.host;
                // Dereferences host so a null host fails here with NullPointerException before any
                // argument is touched.
                host.getClass();
                WebView viewArg = (WebView) webView;
                Intrinsics.checkNotNullParameter(viewArg, "viewArg");
                Message dontResendArg = (Message) request;
                Intrinsics.checkNotNullParameter(dontResendArg, "dontResendArg");
                Message resendArg = (Message) error;
                Intrinsics.checkNotNullParameter(resendArg, "resendArg");
                InstanceApi api = host.api;
                api.getClass();
                // When the wrapper is not registered, the error is reported and no message is
                // sent, so the Flutter side never sees this callback.
                if (!api.instanceManager.containsInstance(wrapper)) {
                    ErrorReporter.report(
                            "missing-instance-error",
                            "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.",
                            "");
                    return;
                }
                MessageCodec codec = api.getCodec();
                BinaryMessenger messenger = api.messenger;
                PigeonChannel channel = new PigeonChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission",
                        codec);
                // List order follows the channel method's parameters: wrapper first, then the view
                // and the two messages.
                List args = ArgsEncoder.encode(wrapper, viewArg, dontResendArg, resendArg);
                ResponseAdapter adapter = new ResponseAdapter(2, reply);
                channel.send(args, adapter);
                return;
            }
            // Same flow for onReceivedSslError, passing the handler and error on; the reply goes
            // through ResponseAdapter with a different number than case 1.
            case 2: {
                ReplyCallback reply = new ReplyCallback(2);
                WebViewClientWrapper wrapper = (WebViewClientWrapper) owner;
                WebViewHost host = wrapper.host;
                host.getClass();
                WebView viewArg = (WebView) webView;
                Intrinsics.checkNotNullParameter(viewArg, "viewArg");
                SslErrorHandler handlerArg = (SslErrorHandler) request;
                Intrinsics.checkNotNullParameter(handlerArg, "handlerArg");
                SslError errorArg = (SslError) error;
                Intrinsics.checkNotNullParameter(errorArg, "errorArg");
                InstanceApi api = host.api;
                api.getClass();
                if (!api.instanceManager.containsInstance(wrapper)) {
                    ErrorReporter.report(
                            "missing-instance-error",
                            "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.",
                            "");
                    return;
                }
                MessageCodec codec = api.getCodec();
                BinaryMessenger messenger = api.messenger;
                PigeonChannel channel = new PigeonChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError",
                        codec);
                List args = ArgsEncoder.encode(wrapper, viewArg, handlerArg, errorArg);
                ResponseAdapter adapter = new ResponseAdapter(3, reply);
                channel.send(args, adapter);
                return;
            }
            // Same flow for onReceivedRequestError, except that the reply is routed through
            // TaggedCallback instead of ResponseAdapter.
            case 3: {
                ReplyCallback reply = new ReplyCallback(2);
                WebViewClientWrapper wrapper = (WebViewClientWrapper) owner;
                WebViewHost host = wrapper.host;
                host.getClass();
                WebView webViewArg = (WebView) webView;
                Intrinsics.checkNotNullParameter(webViewArg, "webViewArg");
                WebResourceRequest reqArg = (WebResourceRequest) request;
                Intrinsics.checkNotNullParameter(reqArg, "requestArg");
                WebResourceError errArg = (WebResourceError) error;
                Intrinsics.checkNotNullParameter(errArg, "errorArg");
                InstanceApi api = host.api;
                api.getClass();
                if (!api.instanceManager.containsInstance(wrapper)) {
                    ErrorReporter.report(
                            "missing-instance-error",
                            "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.",
                            "");
                    return;
                }
                MessageCodec codec = api.getCodec();
                BinaryMessenger messenger = api.messenger;
                PigeonChannel channel = new PigeonChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError",
                        codec);
                List args = ArgsEncoder.encode(wrapper, webViewArg, reqArg, errArg);
                TaggedCallback tagged = new TaggedCallback(29, reply);
                channel.send(args, tagged);
                return;
            }
            // Any kind outside 0 to 3 lands here, so the fields are cast to the HTTP-error types.
            // A wrong kind value fails with ClassCastException rather than being ignored.
            default: {
                ReplyCallback reply = new ReplyCallback(2);
                WebViewClientWrapper wrapper = (WebViewClientWrapper) owner;
                WebViewHost host = wrapper.host;
                host.getClass();
                WebView webViewArg = (WebView) webView;
                Intrinsics.checkNotNullParameter(webViewArg, "webViewArg");
                WebResourceRequest reqArg = (WebResourceRequest) request;
                Intrinsics.checkNotNullParameter(reqArg, "requestArg");
                WebResourceResponse respArg = (WebResourceResponse) error;
                Intrinsics.checkNotNullParameter(respArg, "responseArg");
                InstanceApi api = host.api;
                api.getClass();
                if (!api.instanceManager.containsInstance(wrapper)) {
                    ErrorReporter.report(
                            "missing-instance-error",
                            "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.",
                            "");
                    return;
                }
                MessageCodec codec = api.getCodec();
                BinaryMessenger messenger = api.messenger;
                PigeonChannel channel = new PigeonChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError",
                        codec);
                // Encodes wrapper, view, request and response in that order, matching the
                // onReceivedHttpError parameters.
                List args = ArgsEncoder.encode(wrapper, webViewArg, reqArg, respArg);
                // The reply is routed through TaggedCallback with a different tag than the
                // request-error case.
                TaggedCallback tagged = new TaggedCallback(22, reply);
                channel.send(args, tagged);
            }
        }
    }
}
