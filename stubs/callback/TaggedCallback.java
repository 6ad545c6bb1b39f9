// Stand-in for the WebView plugin's tagged reply handler.
package callback;

import webview.ReplyCallback;
import webview.ResponseAdapter;

public final class TaggedCallback extends ResponseAdapter {
    public TaggedCallback(int tag, ReplyCallback callback) {
        super(tag, callback);
    }
}
