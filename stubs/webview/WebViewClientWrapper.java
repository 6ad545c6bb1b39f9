// Stand-in for the WebView plugin's WebViewClient: each event is forwarded to Dart on the main thread.
package webview;

import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bluetooth.print.WebViewCallbackTask;

/**
 * Each override posts a WebViewCallbackTask, tagged 1 to 4, to a main-looper Handler, so it runs
 * afterwards rather than inside the callback.
 */
public class WebViewClientWrapper extends WebViewClient {
    public final WebViewHost host;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewClientWrapper(WebViewHost host) {
        this.host = host;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        mainHandler.post(new WebViewCallbackTask(this, view, dontResend, resend, 1));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        mainHandler.post(new WebViewCallbackTask(this, view, handler, error, 2));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mainHandler.post(new WebViewCallbackTask(this, view, request, error, 3));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        mainHandler.post(new WebViewCallbackTask(this, view, request, response, 4));
    }
}
