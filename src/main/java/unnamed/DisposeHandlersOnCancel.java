/*
 * Cancel handler that disposes the handle of every node in its array when invoked, whatever the
 * cause passed in.
 */
package unnamed;

public final class DisposeHandlersOnCancel implements CancelHandler {

  public final HandleNode[] handles;

  @Override
  public final void invoke(Throwable th) {
    dispose();
  }

  public final void dispose() {
    // Handles are disposed in array order. A node whose handle is still null ends the loop with an
    // exception, so later handles are not disposed.
    for (HandleNode node : this.handles) {
      Disposable handle = node.handle;
      if (handle != null) {
            handle.dispose();
      } else {
        LateinitChecks.uninitialized("handle");
        throw null;
      }
    }
  }

  @Override
  public final String toString() {
    return "DisposeHandlersOnCancel[" + this.handles + ']';
  }

  public DisposeHandlersOnCancel(HandleNode[] handles) {
    this.handles = handles;
  }
}
