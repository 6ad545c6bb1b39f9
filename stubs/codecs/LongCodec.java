// Stand-in for the WebView plugin's encoding of an identifier as Dart expects it.
package codecs;

import java.util.List;

public final class LongCodec {
    private LongCodec() {
    }

    public static List encode(Long identifier) {
        return y0.a_2.i(identifier);
    }
}
