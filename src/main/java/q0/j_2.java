package q0;

import bluetooth.print.CallbackWrapper;

import java.util.ArrayList;
import java.util.List;

/** Text helpers. */
public final class j_2 {
    private j_2() {
    }

    /** The last index of the text. */
    public static int D(CharSequence text) {
        return text.length() - 1;
    }

    /** True when the text is empty or only white space. */
    public static boolean F(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!y0.a_2.h(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int G(String text, char ch) {
        return text.lastIndexOf(ch);
    }

    public static String H(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    /** The parts of the text between the given delimiters, empty parts kept. */
    public static List I(CharSequence text, char[] delimiters) {
        CallbackWrapper finder = new CallbackWrapper(4, delimiters);
        ArrayList parts = new ArrayList();
        int start = 0;
        Z.b_2 found;
        while ((found = (Z.b_2) finder.d(text, start)) != null) {
            int index = (Integer) found.a;
            parts.add(text.subSequence(start, index).toString());
            start = index + (Integer) found.b;
        }
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }
}
