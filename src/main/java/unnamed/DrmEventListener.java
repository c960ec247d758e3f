package unnamed;

import android.media.MediaDrm;
import android.os.Handler;

/**
 * Forwards each MediaDrm event to the DrmSessionController held by the ImageTransform's target,
 * posting a message whose what is the event type and whose obj is the session id.
 */
public final class DrmEventListener implements MediaDrm.OnEventListener {
    public final ImageTransform holder;

    public DrmEventListener(MediaDrmWrapper mediaDrmWrapper, ImageTransform imageTransform) {
        this.holder = imageTransform;
    }

    @Override
    public final void onEvent(MediaDrm mediaDrm, byte[] bArr, int i, int i2, byte[] bArr2) {
        Handler handler = ((DrmSessionController) holder.target).eventHandler;
        handler.obtainMessage(i, bArr).sendToTarget();
    }
}
