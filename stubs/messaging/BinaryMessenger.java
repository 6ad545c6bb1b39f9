// Stand-in for the Flutter engine's binary messenger: messages stay Java objects in this process,
// and whoever registers a handler on a channel name (a test playing Dart, or the app) answers it.
package messaging;

import R.k_2;

import i0.p_2;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, p_2> handlers = new HashMap<>();

    public void setMessageHandler(String channel, p_2 handler) {
        handlers.put(channel, handler);
    }

    /** Hands the message to the channel's handler as d(message, reply); replies null when none listens. */
    public void send(String channel, Object message, k_2 reply) {
        p_2 handler = handlers.get(channel);
        if (handler != null) {
            handler.d(message, reply);
        } else if (reply != null) {
            reply.c(null);
        }
    }
}
