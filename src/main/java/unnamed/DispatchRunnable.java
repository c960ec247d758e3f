/*
 * Runs one of several small deferred actions chosen by kind, each reading its inputs from the
 * payload, target and index slots. Kinds 0 and 1 apply a view change, 2 and 3 deliver activity
 * results through a ResultRegistry, 4 dispatches an item under a dispatcher lock, and every other
 * kind starts a timed remote call for CastAnalytics whose success is handed to a CompletionLambda.
 * The constructors differ only in which object goes into which slot, so the kind passed must match
 * the types run() casts to.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object target;
    public final int index;

    /**
     * Fixes kind 1, putting the behavior in target and the view in payload.
     */
    public DispatchRunnable(BottomSheetBehavior bottomSheetBehavior, View view, int i) { this.kind = 1; this.target = bottomSheetBehavior; this.payload = view; this.index = i; }

    public DispatchRunnable(Object payload, Object target, int index, int kind) { this.kind = kind; this.payload = payload; this.target = target; this.index = index; }

    /**
     * Used for kinds 2 and 3: the registry goes in target, the request code in index, and a
     * ResultWrapper or a SendIntentException in payload.
     */
    public DispatchRunnable(ResultRegistry registry, int index, Object result, int kind) { this.kind = kind; this.target = registry; this.index = index; this.payload = result; }

    private final void dispatchLocked() {
        LockedDispatcher dispatcher = (LockedDispatcher) this.payload;
        DispatchItem item = (DispatchItem) this.target;
        int index = this.index;
        // dispatch runs while holding dispatcher.lock, so it cannot interleave with other code
        // synchronized on the same lock.
        synchronized (dispatcher.lock) {
            dispatcher.dispatch(item, index);
            return;
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ((TextView) payload).setTypeface((Typeface) target, index);
                break;
            }
            case 1: {
                ((BottomSheetBehavior) target).F((View) payload, index, false);
                break;
            }
            case 2: {
                ResultRegistry obj = (ResultRegistry) this.target;
                int requestCode = this.index;
                ResultWrapper wrapper = (ResultWrapper) this.payload;
                Object result = wrapper.value;
                // Maps the request code to its key; an unknown code drops the result without any
                // action.
                String str = (String) obj.requestKeys.get(requestCode);
                if (str != null) {
                    LaunchEntry launchEntry = (LaunchEntry) obj.launchers.get(str);
                    // With no launcher registered for the key, the result is kept in
                    // pendingResults and the key is removed from pendingKeys.
                    if (launchEntry == null) {
                        obj.pendingKeys.remove(str);
                        obj.pendingResults.put(str, result);
                        return;
                    }
                    ResultCallback callback = launchEntry.callback;
                    // The callback fires only if the key was still pending; remove returning false
                    // means it was already handled, so a duplicate result is ignored.
                    if (obj.pending.remove(str)) {
                        callback.onResult(result);
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                ((ResultRegistry) this.target).dispatchResult(this.index, 0, new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.payload));
                break;
            }
            case 4: {
                dispatchLocked();
                return;
            }
            default: {
                CastAnalytics analytics = (CastAnalytics) this.payload;
                CastSession session = (CastSession) this.target;
                int index = this.index;
                ClientHelper helper = analytics.helper;
                if (helper != null) {
                    TaskExecutor executor;
                    Task task2;
                    // Holding the helper's monitor while building and submitting the call keeps
                    // concurrent dispatches on the same helper from interleaving.
                    synchronized (helper) {
                        TaskSource taskCompletionSource = new TaskSource();
                        ClientFactory factory = helper.factory;
                        factory.getClass();
                        ApiCallBuilder builder = ApiCallBuilder.create();
                        builder.call = new CallbackLambda(26, factory);
                        builder.methodKey = 4501;
                        Task task = factory.submit(0, builder.build());
                        CallbackLambda successCallback = new CallbackLambda(25, taskCompletionSource);
                        executor = TaskExecutors.IMMEDIATE;
                        task.addSuccessListener(executor, successCallback);
                        // Both success and failure of the submitted call are routed to
                        // taskCompletionSource, with listeners run on the completing thread.
                        task.addFailureListener(executor, new FailureLambda(23, taskCompletionSource));
                        // Also posts a DelayedRunnable holding the same completion source after
                        // timeoutSeconds * 1000 milliseconds, so 5 seconds gives 5000 ms.
                        helper.handler.postDelayed(new DelayedRunnable(1, taskCompletionSource), helper.timeoutSeconds * 1000L);
                        task2 = taskCompletionSource.task;
                    }
                    CompletionLambda completion = new CompletionLambda(analytics, session, index, 13);
                    task2.getClass();
                    // The completion runs only when task2 succeeds; a null helper skips the whole
                    // call.
                    task2.addSuccessListener(executor, completion);
                }
                break;
            }
        }
    }
}
