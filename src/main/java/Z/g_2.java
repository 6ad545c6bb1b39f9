package Z;

/** The unit value, returned where there is nothing to return. */
public final class g_2 {
    public static final g_2 a = new g_2();

    private g_2() {
    }
}
