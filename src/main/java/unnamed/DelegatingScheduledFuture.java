/*
 * Combines a listenable future that holds the result with a scheduled future that holds the
 * timing. Results, listeners, cancel state and completion come from the delegate, while delay and
 * ordering come from the scheduled future. Cancelling tries the delegate first and cancels the
 * scheduled future only if that succeeded.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingScheduledFuture extends ForwardingBase implements ScheduledFuture, ListenableFuture, Future {
   public final ListenableFutureImpl delegate;
   public final ScheduledFuture scheduledFuture;

   public DelegatingScheduledFuture(ListenableFutureImpl delegate, ScheduledFuture scheduledFuture) {
      super(9);
      this.delegate = delegate;
      this.scheduledFuture = scheduledFuture;
   }

   @Override
   public final Object getDelegate() {
      return this.delegate;
   }

   public final boolean cancelDelegate(boolean mayInterruptIfRunning) {
      return this.delegate.cancel(mayInterruptIfRunning);
   }

   @Override
   public final long getDelay(TimeUnit unit) {
      return this.scheduledFuture.getDelay(unit);
   }

   @Override
   public final int compareTo(Object other) {
      // Throws ClassCastException when other is not Delayed; ordering follows the scheduled
      // future.
      Delayed delayedOther = (Delayed)other;
      return this.scheduledFuture.compareTo(delayedOther);
   }

   @Override
   public final void addListener(Runnable listener, Executor executor) {
      this.delegate.addListener(listener, executor);
   }

   @Override
   public final boolean cancel(boolean mayInterruptIfRunning) {
      // If the delegate was already done or cancelled, this returns false and the scheduled future
      // is left untouched.
      boolean cancelled = this.cancelDelegate(mayInterruptIfRunning);
      if (cancelled) {
         this.scheduledFuture.cancel(mayInterruptIfRunning);
      }

      return cancelled;
   }

   @Override
   public final Object get() throws InterruptedException, ExecutionException {
      return this.delegate.get();
   }

   @Override
   public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      return this.delegate.get(timeout, unit);
   }

   @Override
   public final boolean isCancelled() {
      return this.delegate.isCancelled();
   }

   @Override
   public final boolean isDone() {
      return this.delegate.isDone();
   }
}
