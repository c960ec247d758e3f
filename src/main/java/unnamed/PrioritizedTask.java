/*
 * Wraps a Runnable as a ScheduledTask with the given submission time and blocking flag, and runs
 * the wrapped task directly.
 */
package unnamed;

public final class PrioritizedTask extends ScheduledTask {
   public final Runnable task;

   public PrioritizedTask(Runnable runnable, long submissionTime, boolean blocking) {
      super(submissionTime, blocking);
      this.task = runnable;
   }

   @Override
   public final void run() {
      this.task.run();
   }

   /**
    * Produces Task[SimpleName@address, submissionTime, Blocking or Non-blocking], where the
    * address comes from MediaTypeParser.addressOf. An anonymous class gives an empty simple name.
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Task[");
      builder.append(this.task.getClass().getSimpleName());
      builder.append('@');
      builder.append(MediaTypeParser.addressOf(this.task));
      builder.append(", ");
      builder.append(this.submissionTime);
      builder.append(", ");
      builder.append(this.blocking ? "Blocking" : "Non-blocking");
      builder.append(']');
      return builder.toString();
   }
}
