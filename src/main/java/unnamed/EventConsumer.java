package unnamed;

import android.content.res.Configuration;

/**
 * Relays host events to a HostManager, and kind decides how obj is cast: 0 a Configuration, 1 an
 * Integer memory level, 2 a WindowModeInfo, anything else a PipModeInfo. Each branch does nothing
 * unless hostManager.isReady() is true, and every HostManager call passes false as its first
 * argument.
 */
public final class EventConsumer implements ValueConsumer {
    public final int kind;
    public final HostManager manager;

    public EventConsumer(HostManager hostManager, int i) {
        this.kind = i;
        this.manager = hostManager;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        HostManager hostManager = this.manager;
        // If obj is the wrong type for the kind, the cast throws ClassCastException.
        switch (i) {
            case 0:
                Configuration configuration = (Configuration) obj;
                if (hostManager.isReady()) {
                    hostManager.onConfigurationChanged(false, configuration);
                    return;
                }
                return;
            case 1:
                Integer num = (Integer) obj;
                // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE
                if (hostManager.isReady() && num.intValue() == 80) {
                    // Any other level, such as 60, is ignored.
                    hostManager.onLowMemory(false);
                    return;
                }
                return;
            case 2:
                WindowModeInfo windowModeInfo = (WindowModeInfo) obj;
                if (hostManager.isReady()) {
                    boolean multiWindow = windowModeInfo.enabled;
                    hostManager.onMultiWindowModeChanged(false);
                    return;
                }
                return;
            default:
                PipModeInfo pipModeInfo = (PipModeInfo) obj;
                if (hostManager.isReady()) {
                    boolean pictureInPicture = pipModeInfo.enabled;
                    hostManager.onPictureInPictureChanged(false);
                    return;
                }
                return;
        }
    }
}
