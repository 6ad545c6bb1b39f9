// Stand-in for the Flutter engine's message codec: within one process no encoding is needed.
package messaging;

public class MessageCodec {
}
