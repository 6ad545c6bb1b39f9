package bluetooth.print;

import android.util.Log;

import java.util.List;

import messaging.Reply;
import webview.InstanceRef;

/** Handles Dart's reply to a message; kind 4 is the reply to removeStrongReference for an InstanceRef. */
public final class ReplyDispatcher implements Reply {
    public final int kind;
    public final Object target;

    public ReplyDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void reply(Object reply) {
        // An error reply is a list of code, message and details.
        if (kind == 4 && reply instanceof List && ((List) reply).size() > 1) {
            Log.e("PigeonInstanceManager", "Dart failed to remove the strong reference with identifier "
                    + ((InstanceRef) target).identifier + ": " + reply);
        }
    }
}
