// Stand-in for the WebView plugin's encoding of an identifier as Dart expects it.
package codecs;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class LongCodec {
    private LongCodec() {
    }

    public static List encode(Long identifier) {
        return CollectionsKt.listOf(identifier);
    }
}
