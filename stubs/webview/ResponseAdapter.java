// Stand-in for the WebView plugin's handling of Dart's reply: an error reply is reported.
package webview;

import errors.ErrorReporter;
import messaging.Reply;

import java.util.List;

public class ResponseAdapter implements Reply {
    public final int tag;
    public final ReplyCallback callback;

    public ResponseAdapter(int tag, ReplyCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
        // An error reply is a list of code, message and details.
        if (reply instanceof List && ((List) reply).size() > 1) {
            List error = (List) reply;
            ErrorReporter.report(error.get(0), error.get(1), error.size() > 2 ? error.get(2) : null);
        }
    }
}
