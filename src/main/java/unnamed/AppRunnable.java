package unnamed;

import org.quarerix.app.MainActivity;
import org.quarerix.app.QuarerixApplication;

/** Tag 26: the application's refresh task, run 30 s after start: the channel list in front reloads what is on now. */
public final class AppRunnable implements Runnable {
    public final int type;
    public final QuarerixApplication app;

    public AppRunnable(int i, QuarerixApplication app) {
        this.type = i;
        this.app = app;
    }

    @Override
    public final void run() {
        if (app.currentActivity instanceof MainActivity) ((MainActivity) app.currentActivity).fetchTvChannels();
    }
}
