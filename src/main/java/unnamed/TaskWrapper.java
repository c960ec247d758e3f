/*
 * Runs a wrapped Runnable as an AbstractFuture, recording any Throwable with setException before
 * rethrowing it.
 */
package unnamed;

public final class TaskWrapper extends AbstractFuture implements Runnable {
    public final Runnable task;

    public TaskWrapper(Runnable runnable) {
        // Fails at construction with NullPointerException if runnable is null.
        runnable.getClass();
        this.task = runnable;
    }

    @Override
    public final String describe() {
        return "task=[" + this.task + "]";
    }

    @Override
    public final void run() {
        try {
            this.task.run();
        } catch (Throwable th) {
            setException(th);
            throw th;
        }
    }
}
