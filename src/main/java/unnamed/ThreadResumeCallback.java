package unnamed;

import java.util.concurrent.locks.LockSupport;

/**
 * A {@link JobCallback} that resumes a thread blocked in {@link LockSupport#park}.
 */
public final class ThreadResumeCallback extends JobCallback {

    public final Thread thread;
    public final ResumeTarget target;

    public ThreadResumeCallback(Job job, Thread thread, ResumeTarget target) {
        // Passes true so the base class records that a thread, not a coroutine, is waiting on the
        // job.
        super(job, /* hasThreadWaiter= */ true);
        this.thread = thread;
        this.target = target;
    }

    @Override
    public void resume(Object result) {
        // Wake the waiting thread unless it is the one running this callback.
        if (!StringUtils2.areEqual(Thread.currentThread(), thread)) {
            // Unparking the current thread would only leave a stale permit, making its next park
            // return at once.
            LockSupport.unpark(thread);
        }
    }
}
