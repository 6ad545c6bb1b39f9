// Stand-in for the Flutter engine's basic message channel, as the WebView plugin's Pigeon code uses it.
package channel;

import messaging.BinaryMessenger;
import messaging.MessageCodec;
import messaging.Reply;

public final class PigeonChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec codec;

    public PigeonChannel(BinaryMessenger messenger, String name, MessageCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, Reply reply) {
        messenger.send(name, message, reply);
    }
}
