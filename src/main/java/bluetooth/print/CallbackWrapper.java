/*
 * Implements a two-argument function whose behaviour is fixed by kind at construction. Kinds 0 to
 * 3 treat target as a Reply and send it a map built from a Boolean and a message String. Any other
 * kind treats target as a char array and returns the position of the next delimiter in a
 * CharSequence. Kind and the runtime type of target must agree, or the casts in invoke throw
 * ClassCastException.
 */
package bluetooth.print;

import messaging.Reply;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.NoSuchElementException;

public final class CallbackWrapper implements Function2 {
    public final int kind;
    /**
     * Holds a Reply for kinds 0 to 3 and a char[] of delimiters for every other kind.
     */
    public final Object target;

    public CallbackWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                ((Reply) this.target).reply(MapsKt.mapOf(new Pair[]{new Pair("", (Boolean) first), new Pair("message", (String) second)}));
                return Unit.INSTANCE;
            case 1:
                ((Reply) this.target).reply(MapsKt.mapOf(new Pair[]{new Pair("", (Boolean) first), new Pair("message", (String) second)}));
                return Unit.INSTANCE;
            case 2:
                ((Reply) this.target).reply(MapsKt.mapOf(new Pair[]{new Pair("", (Boolean) first), new Pair("message", (String) second)}));
                return Unit.INSTANCE;
            case 3:
                ((Reply) this.target).reply(MapsKt.mapOf(new Pair[]{new Pair("", (Boolean) first), new Pair("message", (String) second)}));
                return Unit.INSTANCE;
            default: {
                // Finds the next delimiter at or after the start index
                CharSequence sequence = (CharSequence) first;
                int startIndex = (Integer) second;
                Intrinsics.checkNotNullParameter(sequence, "$this$DelimitedRangesSequence");
                char[] delimiters = (char[]) this.target;
                Intrinsics.checkNotNullParameter(sequence, "<this>");
                int foundIndex = -1;
                // A single delimiter searched in a String goes straight to String.indexOf, which
                // treats a negative start as 0.
                if (delimiters.length == 1 && (sequence instanceof String)) {
                    int length = delimiters.length;
                    if (length == 0) {
                        throw new NoSuchElementException("Array is empty.");
                    }
                    if (length != 1) {
                        throw new IllegalArgumentException("Array has more than one element.");
                    }
                    char single = delimiters[0];
                    foundIndex = ((String) sequence).indexOf(single, startIndex);
                } else {
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    // The general path clamps a negative start to 0 and tests each character
                    // against every delimiter; a start past the end finds nothing.
                    int lastIndex = StringsKt.getLastIndex(sequence);
                    search:
                    for (int index = startIndex; index <= lastIndex; index++) {
                        char ch = sequence.charAt(index);
                        for (char delimiter : delimiters) {
                            if (delimiter == ch) {
                                foundIndex = index;
                                break search;
                            }
                        }
                    }
                }
                if (foundIndex < 0) {
                    return null;
                }
                // Match length is always 1 because each delimiter is one char; for "a,b" with
                // {','} from start 0 this gives (1, 1), and from start 2 it gives null.
                return new Pair(Integer.valueOf(foundIndex), Integer.valueOf(1));
            }
        }
    }
}
