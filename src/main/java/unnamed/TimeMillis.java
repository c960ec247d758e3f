/*
 * Wraps a non-negative millisecond count, with a shared ZERO instance.
 */
package unnamed;

public final class TimeMillis {

  public final long millis;

  public TimeMillis(long j) {
    ResultHelper.checkArgument(j >= 0);
    millis = j;
  }

  public static final TimeMillis ZERO = new TimeMillis(0);
}
