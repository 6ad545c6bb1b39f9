// Stand-in for androidx.lifecycle's lifecycle registry: it moves to the state of the last event it
// handled.
package androidx.lifecycle;

public final class LifecycleRegistry {
    private Lifecycle.State state = Lifecycle.State.INITIALIZED;

    public void handleLifecycleEvent(Lifecycle.Event event) {
        state = event.getTargetState();
    }

    public Lifecycle.State getCurrentState() {
        return state;
    }
}
