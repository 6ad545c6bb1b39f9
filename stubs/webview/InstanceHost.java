// Stand-in for the WebView plugin's Pigeon API host: the messenger and the codec it sends with.
package webview;

import java.util.function.Supplier;

import messaging.BinaryMessenger;
import messaging.MessageCodec;

public class InstanceHost {
    private static final MessageCodec CODEC = new MessageCodec();
    public static final Supplier<MessageCodec> codecSupplier = () -> CODEC;

    public final BinaryMessenger messenger;

    public InstanceHost(BinaryMessenger messenger) {
        this.messenger = messenger;
    }
}
