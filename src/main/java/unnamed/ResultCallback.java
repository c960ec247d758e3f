package unnamed;

/**
 * Single-method callback that receives a PlayerHost, so a lambda can implement it.
 */
public interface ResultCallback {
   void onResult(PlayerHost host);
}
