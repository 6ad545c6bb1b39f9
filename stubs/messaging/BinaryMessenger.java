// Stand-in for the Flutter engine's binary messenger: messages stay Java objects in this process,
// and whoever registers a handler on a channel name (a test playing Dart, or the app) answers it.
package messaging;

import kotlin.jvm.functions.Function2;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, Function2> handlers = new HashMap<>();

    public void setMessageHandler(String channel, Function2 handler) {
        handlers.put(channel, handler);
    }

    /** Hands the message to the channel's handler as invoke(message, reply); replies null when none listens. */
    public void send(String channel, Object message, Reply reply) {
        Function2 handler = handlers.get(channel);
        if (handler != null) {
            handler.invoke(message, reply);
        } else if (reply != null) {
            reply.reply(null);
        }
    }
}
