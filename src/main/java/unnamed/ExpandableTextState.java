package unnamed;

/** Whether a "Ver más / Ver menos" text is shown in full. */
public final class ExpandableTextState {
    public boolean expanded;
}
