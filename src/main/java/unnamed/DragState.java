package unnamed;

/** Adapter position of the row being dragged in favorites mode; -1 when none. */
public final class DragState {
    public int position = -1;
}
