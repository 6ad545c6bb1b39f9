// Stand-in for the WebView plugin's API registrar: its instance manager, messenger and codec.
package webview;

import channel.ApiHolder;
import messaging.BinaryMessenger;
import messaging.MessageCodec;

public final class InstanceApi extends InstanceHost {
    public final ReferenceCleaner instanceManager;

    public InstanceApi(BinaryMessenger messenger) {
        super(messenger);
        instanceManager = new ReferenceCleaner(new ApiHolder(this));
    }

    public MessageCodec getCodec() {
        return codecSupplier.get();
    }
}
