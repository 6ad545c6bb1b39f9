// Stand-in for androidx.lifecycle's lifecycle events.
package androidx.lifecycle;

public enum f_2 {
    ON_PAUSE,
    ON_STOP
}
