// Stand-in for the WebView plugin's holder of its Pigeon API host.
package channel;

public final class ApiHolder {
    public final Object host;

    public ApiHolder(Object host) {
        this.host = host;
    }
}
