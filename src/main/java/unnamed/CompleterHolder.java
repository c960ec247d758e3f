/*
 * Fails an unfinished completer delegate and settles the pending future when the holder is garbage
 * collected, so that neither is left waiting forever.
 */
package unnamed;

public final class CompleterHolder {
    public CompleterFuture completer;
    public PendingFuture future;
    public Object tag;
    public boolean abandoned = false;

    @Override // java.lang.Object
    public final void finalize() {
        CompleterFuture completerFuture = this.completer;
        if (completerFuture != null) {
            Config delegate = completerFuture.delegate;
            if (!delegate.isDone()) {
                delegate.setException(new ExceptionMessage("The completer object was garbage collected - this future would otherwise never complete. The tag was: " + this.tag, 2));
            }
        }
        // When abandoned is set, the pending future is not completed with null, but the delegate
        // check above still runs.
        if (this.abandoned) {
            return;
        }
        PendingFuture pendingFuture = this.future;
        if (pendingFuture != null) {
            pendingFuture.set(null);
        }
    }
}
