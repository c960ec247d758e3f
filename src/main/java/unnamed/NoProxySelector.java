/*
 * Proxy selector that sends every non-null URI direct, by returning a one-element list holding
 * Proxy.NO_PROXY. Reports of failed connections are ignored.
 */
package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class NoProxySelector extends ProxySelector {

    public static final NoProxySelector INSTANCE = new NoProxySelector();

    @Override // java.net.ProxySelector
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException iOException) {

    }

    @Override // java.net.ProxySelector
    public List select(URI uri) {
        if (uri != null) {
            return PacketUtil.singletonList(Proxy.NO_PROXY);
        }
        // A null URI is passed to failRequirement with a message instead of producing a list.
        Logger2.failRequirement("uri must not be null");
        return null;
    }
}
