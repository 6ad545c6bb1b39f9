package j0;

/** Equality and null checks. */
public final class h_2 {
    private h_2() {
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void b(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void d(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void e(Object value, String parameter) {
        if (value == null) {
            throw new NullPointerException("Parameter " + parameter + " must not be null");
        }
    }
}
