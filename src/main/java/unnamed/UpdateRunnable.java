package unnamed;

import org.quarerix.app.SettingsActivity;

/** Tag 6: runs the settings screen's update check (started on its own thread). */
public final class UpdateRunnable implements Runnable {
    public final int type;
    public final Object owner;

    public UpdateRunnable(int i, Object owner) {
        this.type = i;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ((SettingsActivity) owner).updateManager.check();
    }
}
