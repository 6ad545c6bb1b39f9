// Stand-in for the Flutter engine's loader that finds the engine's native library.
package flutter.loader;

public final class LibraryLocator {
}
