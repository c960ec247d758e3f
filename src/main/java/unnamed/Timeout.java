/*
 * Tracks an optional absolute deadline and a separate timeout length in nanoseconds. The setters
 * return this for chaining. throwIfReached checks thread interruption and the deadline. NONE is a
 * shared NoTimeout instance.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class Timeout {
    public static final NoTimeout NONE = new NoTimeout();
    public long deadlineNanoTime;
    public boolean hasDeadline;
    public long timeoutNanos;

    public Timeout clearDeadline() {
        this.hasDeadline = false;
        return this;
    }

    public Timeout clearTimeout() {
        this.timeoutNanos = 0L;
        return this;
    }

    /**
     * Reading the deadline when none is set goes to failState instead of returning a value.
     */
    public long deadlineNanoTime() {
        if (this.hasDeadline) {
            return this.deadlineNanoTime;
        }
        Logger2.failState("No deadline");
        return 0;
    }

    public Timeout deadlineNanoTime(long deadline) {
        this.hasDeadline = true;
        this.deadlineNanoTime = deadline;
        return this;
    }

    public boolean hasDeadline() {
        return this.hasDeadline;
    }

    public void throwIfReached() throws InterruptedIOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("interrupted");
        }
        // The interrupt check runs first. Comparing the difference with zero, rather than the two
        // values directly, keeps the test correct when System.nanoTime wraps around.
        if (this.hasDeadline && this.deadlineNanoTime - System.nanoTime() <= 0) {
            throw new InterruptedIOException("deadline reached");
        }
    }

    // Timeout in milliseconds
    public Timeout g(long millis) {
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        if (timeUnit == null) {
            throw null;
        }

        // Zero is accepted and leaves timeoutNanos at 0, as clearTimeout does; for example, 1500
        // ms stores 1500000000 ns.
        if (millis >= 0) {
            this.timeoutNanos = timeUnit.toNanos(millis);
            return this;
        }
        Logger2.failArgument(ErrorLogWriter.concatNumber("timeout < 0: ", millis));
        return null;
    }
}
