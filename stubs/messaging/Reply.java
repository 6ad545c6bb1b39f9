// Stand-in for the Flutter engine's reply to a channel message.
package messaging;

public interface Reply {
    void reply(Object reply);
}
