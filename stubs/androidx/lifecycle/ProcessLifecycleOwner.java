// Stand-in for androidx.lifecycle's process lifecycle owner: started and resumed activity
// counters, whether pause and stop were sent, and its registry.
package androidx.lifecycle;

public final class ProcessLifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry();
}
