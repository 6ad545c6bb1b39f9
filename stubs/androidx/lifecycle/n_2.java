// Stand-in for androidx.lifecycle's lifecycle registry: it moves to the last event it handled.
package androidx.lifecycle;

public final class n_2 {
    public f_2 state;

    public void c(f_2 event) {
        state = event;
    }
}
