/*
 * Receives IMediaControllerCallback binder transactions and forwards some of them to a
 * ControllerCallback held through a weak reference, tagged with a dispatch code. Each case first
 * checks the interface token, then reads its arguments in the order the sender wrote them. The
 * callback is looked up fresh on every transaction, so once it has been collected a transaction
 * does nothing but still reports success. Codes 1, 9, 11, 12 and 13 reach dispatch under their own
 * code and code 3 reaches it as code 2; code 10 is read and dropped, and unlisted codes go to
 * Binder's default handling.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat$QueueItem;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public final class MediaControllerCallbackStub extends Binder implements MediaControllerCallback {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Weak, so this binder does not keep the callback reachable; get() returns null once the
     * callback has been collected.
     */
    public final WeakReference callbackRef;

    public MediaControllerCallbackStub(ControllerCallback controllerCallback) {
        // Registers this object for queryLocalInterface under the callback descriptor, so an
        // in-process lookup gets this stub rather than a proxy.
        attachInterface(this, "android.support.v4.media.session.IMediaControllerCallback");
        this.callbackRef = new WeakReference(controllerCallback);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Arguments that are Parcelables are preceded by an int flag, where non-zero means a value
     * follows; for example, code 3 with flag 0 dispatches a null playback state.
     */
    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        MediaMetadataCompat metadata;
        if (i == 1) {
            parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            String event = parcel.readString();
            // A flag of 0 means no extras were written, and extras stays null.
            Bundle extras = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
            ControllerCallback controllerCallback = (ControllerCallback) this.callbackRef.get();
            if (controllerCallback != null) {
                controllerCallback.dispatch(1, event, extras);
            }
            return true;
        }
        PlaybackStateCompat playbackState = null;
        if (i == 13) {
            parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            ControllerCallback controllerCallback2 = (ControllerCallback) this.callbackRef.get();
            if (controllerCallback2 != null) {
                // Code 13 carries nothing beyond the interface token.
                controllerCallback2.dispatch(13, null, null);
            }
            return true;
        }
        switch (i) {
            case 2:
                parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                break;
            case 3:
                parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                if (parcel.readInt() != 0) {
                    playbackState = PlaybackStateCompat.CREATOR.createFromParcel(parcel);
                }
                onPlaybackStateChanged(playbackState);
                return true;
            case 4:
                parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                if (parcel.readInt() != 0) {
                    metadata = MediaMetadataCompat.CREATOR.createFromParcel(parcel);
                }
                break;
            case 5:
                parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                parcel.createTypedArrayList(MediaSessionCompat$QueueItem.CREATOR);
                break;
            case 6:
                parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                if (parcel.readInt() != 0) {
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
                }
                break;
            case 7:
                parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                if (parcel.readInt() != 0) {
                    Bundle.CREATOR.createFromParcel(parcel);
                }
                break;
            case 8:
                parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                if (parcel.readInt() != 0) {
                    ParcelableVolumeInfo.CREATOR.createFromParcel(parcel);
                }
                break;
            case 9:
                parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                // Codes 9 and 12 pass their single int, boxed, as the dispatch argument.
                int i3 = parcel.readInt();
                ControllerCallback controllerCallback3 = (ControllerCallback) this.callbackRef.get();
                if (controllerCallback3 != null) {
                    controllerCallback3.dispatch(9, Integer.valueOf(i3), null);
                }
                return true;
            case 10:
                parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                // The int is read to consume the argument but is not forwarded.
                parcel.readInt();
                return true;
            case 11:
                parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                // A non-zero int is read as true.
                boolean z = parcel.readInt() != 0;
                ControllerCallback controllerCallback4 = (ControllerCallback) this.callbackRef.get();
                if (controllerCallback4 != null) {
                    controllerCallback4.dispatch(11, Boolean.valueOf(z), null);
                }
                return true;
            case 12:
                parcel.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                int i4 = parcel.readInt();
                ControllerCallback controllerCallback5 = (ControllerCallback) this.callbackRef.get();
                if (controllerCallback5 != null) {
                    controllerCallback5.dispatch(12, Integer.valueOf(i4), null);
                }
                return true;
            // This value equals IBinder.INTERFACE_TRANSACTION; the reply carries the descriptor
            // string so a caller can check which interface this binder implements.
            case 1598968902:
                parcel2.writeString("android.support.v4.media.session.IMediaControllerCallback");
                return true;
            default:
                return super.onTransact(i, parcel, parcel2, i2);
        }
        Errors.unsupported();
        return false;
    }

    /**
     * Also reached from code 3; forwards the state as dispatch code 2 and drops it when the
     * callback has been collected.
     */
    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
        ControllerCallback controllerCallback = (ControllerCallback) this.callbackRef.get();
        if (controllerCallback != null) {
            controllerCallback.dispatch(2, playbackStateCompat, null);
        }
    }
}
