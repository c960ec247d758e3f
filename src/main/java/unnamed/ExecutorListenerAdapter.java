/*
 * Adapts task callbacks to an Executor, and the constructor's mode decides what onComplete does
 * with a finished task. Modes 0 to 3 keep a user listener in target, check it under lock, and then
 * hand a dispatch runnable to the executor. Mode 4 keeps a Task in target and passes onSuccess,
 * onFailure and onCancel on to its setResult, setException and cancel.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorListenerAdapter implements TaskListener, CancelListener, SuccessListener, CompletionListener {
    /**
     * Holds the listener for modes 0 to 3 and the Task to settle for mode 4. It is cast according
     * to mode, so the mode and the stored type must agree.
     */
    public final Object target;
    /**
     * Modes 0 to 3 get a private monitor here, while mode 4 stores its Continuation2 in this field
     * instead.
     */
    public final Object lock;
    public final Executor executor;
    public final int mode;

    public ExecutorListenerAdapter(Executor executor, CompletionListener onCompleteListener) {
        this.mode = 0;
        this.lock = new Object();
        this.executor = executor;
        this.target = onCompleteListener;
    }

    /**
     * In mode 4, onComplete posts a DispatchTask for the finished task, and the success, failure
     * and cancel callbacks write into the given Task.
     */
    public ExecutorListenerAdapter(Executor executor, Continuation2 continuation, Task task) {
        this.mode = 4;
        this.executor = executor;
        this.lock = continuation;
        this.target = task;
    }

    public ExecutorListenerAdapter(Executor executor, FailureListener failureListener) {
        this.mode = 1;
        this.lock = new Object();
        this.executor = executor;
        this.target = failureListener;
    }

    public ExecutorListenerAdapter(Executor executor, SuccessListener successListener) {
        this.mode = 2;
        this.lock = new Object();
        this.executor = executor;
        this.target = successListener;
    }

    public ExecutorListenerAdapter(Executor executor, CancelListener cancelListener) {
        this.mode = 3;
        this.lock = new Object();
        this.executor = executor;
        this.target = cancelListener;
    }

    /**
     * Serves mode 1, the FailureListener constructor. It posts a GuardedDispatchTask on every
     * completion without looking at the task's state.
     */
    private final void notifyCompletion(Task task) {
        synchronized (this.lock) {
        }
        this.executor.execute(new GuardedDispatchTask(this, task, 26, false));
    }

    /**
     * Posts only when the task is not cancelled, done is not set, and a listener is present. The
     * null check is read under lock.
     */
    private final void notifySuccess(Task task) {
        if (task.isCancelled()) {
            return;
        }
        if (task.done) {
            return;
        }
        synchronized (this.lock) {
            if (((SuccessListener) this.target) == null) {
                return;
            }
        }
        this.executor.execute(new GuardedDispatchTask(this, task, 29, false));
    }

    /**
     * Cancelled tasks with a listener present get a DispatchTask, and every other task is ignored.
     */
    private final void notifyCanceled(Task task) {
        if (task.isCancelled()) {
            synchronized (this.lock) {
                if (((CancelListener) this.target) == null) {
                    return;
                }
            }
            this.executor.execute(new DispatchTask(this, 5, task));
        }
    }

    @Override
    public void onFailure(Exception ex) {
        ((Task) this.target).setException(ex);
    }

    @Override
    public final void onComplete(Task task) {
        DispatchTask dispatchTask;
        switch (this.mode) {
            case 1:
                notifyCompletion(task);
                return;
            case 3:
                notifyCanceled(task);
                return;
            case 2:
                notifySuccess(task);
                return;
            case 0:
                // Mode 0 posts a CompleteTask only once done is set and a listener is present.
                if (task.done) {
                    synchronized (this.lock) {
                        if (((CompletionListener) this.target) == null) {
                            return;
                        }
                    }
                    this.executor.execute(new CompleteTask(4, this));
                }
                return;
            // Mode 4, and any unknown mode, reaches the shared execute call below.
            default:
                dispatchTask = new DispatchTask(this, 12, task);
                break;
        }
        this.executor.execute(dispatchTask);
    }

    @Override
    public void onCancel() {
        ((Task) this.target).cancel();
    }

    @Override
    public void onSuccess(Object result) {
        ((Task) this.target).setResult(result);
    }
}
