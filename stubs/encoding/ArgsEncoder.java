// Stand-in for the WebView plugin's encoding of a call's arguments: the list of them, in order.
package encoding;

import java.util.Arrays;
import java.util.List;

public final class ArgsEncoder {
    private ArgsEncoder() {
    }

    public static List encode(Object... args) {
        return Arrays.asList(args);
    }
}
