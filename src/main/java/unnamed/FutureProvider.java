/*
 * Gives access to a Guava ListenableFuture held by whatever implements it.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public interface FutureProvider {
    ListenableFuture getFuture();
}
