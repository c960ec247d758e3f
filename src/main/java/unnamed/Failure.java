/*
 * Holds a Throwable cause, which must not be null: getClass throws NullPointerException on null
 * before the field is set.
 */
package unnamed;

public final class Failure {
    public final Throwable cause;

    static {
        new Failure(new ExceptionMessage("Failure occurred while trying to finish a future.", 1));
    }

    public Failure(Throwable cause) {
        boolean checksEnabled = Config.CHECKS;
        cause.getClass();
        this.cause = cause;
    }
}
