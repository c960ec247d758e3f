package unnamed;

/**
 * One row of the TV permissions screen. requestable rows can be asked for: a runtime permission
 * through the system prompt, or, where settingsAction is set, in that settings screen.
 */
public final class PermissionState {
    public final String title;
    public final String description;
    public final boolean requestable;
    public final boolean granted;
    public final String permission;
    public final String settingsAction;

    public PermissionState(String title, String description, boolean requestable, boolean granted, String permission, String settingsAction) {
        this.title = title;
        this.description = description;
        this.requestable = requestable;
        this.granted = granted;
        this.permission = permission;
        this.settingsAction = settingsAction;
    }
}
