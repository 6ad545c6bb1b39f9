// Stand-in for the WebView plugin as the generated plugin registrant attaches it to the messenger.
package webview;

import messaging.BinaryMessenger;

public final class WebViewHost {
    public final InstanceApi api;

    public WebViewHost(BinaryMessenger messenger) {
        api = new InstanceApi(messenger);
    }
}
