// Stand-in for the WebView plugin's reference to an instance by its identifier.
package webview;

public final class InstanceRef {
    public final long identifier;

    public InstanceRef(long identifier) {
        this.identifier = identifier;
    }
}
