/*
 * Callback that receives one result object of any type.
 */
package unnamed;

public interface ResultListener {
    void onResult(Object obj);
}
