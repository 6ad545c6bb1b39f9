// Stand-in for the Flutter engine's reply to a channel message.
package R;

public interface k_2 {
    void c(Object reply);
}
