// Stand-in for the Flutter engine's owner, whose binding holds the engine's JNI.
package engine;

import io.flutter.embedding.engine.FlutterJNI;

public final class EngineOwner {
    public final Binding binding = new Binding();

    public static final class Binding {
        public final FlutterJNI engine = new FlutterJNI();
    }
}
