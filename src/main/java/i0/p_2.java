package i0;

/** A callback of two values: the reply sink of the printer jobs and the channel's message handler. */
public interface p_2 {
    Object d(Object first, Object second);
}
