// Stand-in for the Flutter engine's platform view controller.
package io.flutter.plugin.platform;

public class p_2 {
    public boolean value;

    public void f(boolean value) {
        this.value = value;
    }
}
