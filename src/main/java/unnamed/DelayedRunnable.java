/*
 * Wraps a task runnable as a delayed task for a given time, and runs the wrapped block when the
 * task is run.
 */
package unnamed;

public final class DelayedRunnable extends DelayedTask {
    public final TaskRunnable block;

    @Override
    public final void run() {
        this.block.run();
    }

    @Override
    public final String toString() {
        // Appends the block's string form directly after the base task's string form, with no
        // separator.
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append(this.block);
        return builder.toString();
    }

    public DelayedRunnable(long time, TaskRunnable block) {
        super(time);
        this.block = block;
    }
}
