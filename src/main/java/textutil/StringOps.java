/*
 * Small text helpers; split walks the text with a match finder and collects the pieces between
 * matches.
 */
package textutil;

import bluetooth.print.CallbackWrapper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/** Text helpers. */
public final class StringOps {
    private StringOps() {
    }

    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    /** The parts of the text between the given delimiters, empty parts kept. */
    public static List split(CharSequence text, char[] delimiters) {
        CallbackWrapper finder = new CallbackWrapper(4, delimiters);
        ArrayList parts = new ArrayList();
        int start = 0;
        Pair found;
        // Each found pair is read as the match's index and its length, so the next search starts
        // just past the match.
        while ((found = (Pair) finder.invoke(text, start)) != null) {
            int index = (Integer) found.getFirst();
            parts.add(text.subSequence(start, index).toString());
            start = index + (Integer) found.getSecond();
        }
        // The tail after the last match is always added, so text that ends in a delimiter yields
        // an empty last part.
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }
}
