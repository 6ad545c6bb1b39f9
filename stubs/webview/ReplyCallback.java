// Stand-in for the WebView plugin's callback that a reply from Dart completes.
package webview;

public final class ReplyCallback {
    public final int kind;

    public ReplyCallback(int kind) {
        this.kind = kind;
    }
}
