package bluetooth.print;

import R.k_2;

import i0.p_2;

import java.util.NoSuchElementException;

public final class CallbackWrapper implements p_2 {
    public final int kind;
    public final Object target;

    public CallbackWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object d(Object first, Object second) {
        Z.g_2 gVar = Z.g_2.a;
        switch (this.kind) {
            case 0:
                ((k_2) this.target).c(a0.p_2.E(new Z.b_2[]{new Z.b_2("", (Boolean) first), new Z.b_2("message", (String) second)}));
                return gVar;
            case 1:
                ((k_2) this.target).c(a0.p_2.E(new Z.b_2[]{new Z.b_2("", (Boolean) first), new Z.b_2("message", (String) second)}));
                return gVar;
            case 2:
                ((k_2) this.target).c(a0.p_2.E(new Z.b_2[]{new Z.b_2("", (Boolean) first), new Z.b_2("message", (String) second)}));
                return gVar;
            case 3:
                ((k_2) this.target).c(a0.p_2.E(new Z.b_2[]{new Z.b_2("", (Boolean) first), new Z.b_2("message", (String) second)}));
                return gVar;
            default: {
                // Finds the next delimiter at or after the start index
                CharSequence sequence = (CharSequence) first;
                int startIndex = (Integer) second;
                j0.h_2.e(sequence, "$this$DelimitedRangesSequence");
                char[] delimiters = (char[]) this.target;
                j0.h_2.e(sequence, "<this>");
                int foundIndex = -1;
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
                    int lastIndex = q0.j_2.D(sequence);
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
                return new Z.b_2(Integer.valueOf(foundIndex), Integer.valueOf(1));
            }
        }
    }
}
