// Stand-in for androidx.lifecycle's process lifecycle owner: started (a) and resumed (b) activity
// counters, pause (c) and stop (d) sent, and its registry (f).
package androidx.lifecycle;

public final class r_2 {
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    public final n_2 f = new n_2();
}
