/*
 * Holds the parts of one notification action as public fields set by the constructor; afterwards
 * only icon, iconResId and allowGeneratedReplies can be reassigned, and extras is never null.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class ActionCompat {
    public final Bundle extras;
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final RemoteInput[] remoteInputs;
    public final boolean showsUserInterface;
    public boolean allowGeneratedReplies = true;
    public IconCompat icon;
    public int iconResId;

    public ActionCompat(IconCompat iconCompat, CharSequence charSequence, PendingIntent pendingIntent, Bundle bundle, RemoteInput[] remoteInputArr, boolean showsUi, boolean generatedReplies) {
        // For an icon whose getType returns 2, its resource id is also copied into iconResId; a
        // null icon or any other type leaves iconResId at 0.
        if (iconCompat != null && iconCompat.getType() == 2) {
            this.iconResId = iconCompat.getResId();
        }
        this.icon = iconCompat;
        this.title = CharSequenceUtil.limitLength(charSequence);
        this.actionIntent = pendingIntent;
        // A null extras bundle is replaced with a new empty one, so callers can add extras without
        // a null check.
        if (bundle == null) {
            bundle = new Bundle();
        }
        this.extras = bundle;
        this.remoteInputs = remoteInputArr;
        this.showsUserInterface = showsUi;
        this.allowGeneratedReplies = generatedReplies;
    }
}
