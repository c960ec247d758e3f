/*
 * Pairs an integer count with a lock for guarding its updates.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public final class LockedCounter {

    public final ReentrantLock lock = new ReentrantLock();
    public int count;

}
