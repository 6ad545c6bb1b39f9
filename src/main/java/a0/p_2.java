package a0;

import java.util.LinkedHashMap;
import java.util.Map;

public final class p_2 {
    private p_2() {
    }

    /** An ordered map of the pairs, first key first. */
    public static Map E(Z.b_2[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length);
        for (Z.b_2 pair : pairs) {
            map.put(pair.a, pair.b);
        }
        return map;
    }
}
