/*
 * Runnable that follows its owner through the manager to the holder's task queue and posts a
 * TaskAction carrying code 9 and itself. The timeout and start time are kept on the task for
 * whoever handles that action.
 */
package unnamed;

import j$.util.Objects;

public final class SessionRefreshTask implements Runnable {
    public final long startTimeMs;
    public final long timeoutMs;

    public SessionRefreshTask(SessionOwner owner, long timeoutMs, long startTimeMs) {
        // Rejects a null owner at construction, so run never has to deal with one.
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.timeoutMs = timeoutMs;
        this.startTimeMs = startTimeMs;
    }

    public final SessionOwner owner;

    @Override
    public final void run() {
        TaskQueue queue = ((SessionHolder) ((SessionManager) this.owner.manager).holder).queue;
        // The queue is checked before anything is posted to it.
        SessionHolder.checkInitialized(queue);
        queue.post(new TaskAction(9, this));
    }
}
