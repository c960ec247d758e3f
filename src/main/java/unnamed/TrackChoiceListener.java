/*
 * Maps the dialog row to a track-selection change on the activity's player, then shows that row's
 * label as a toast and dismisses the dialog. With a null player, only the dismissal happens.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;

import java.util.ArrayList;

import kotlin.Pair;

import org.quarerix.app.PlayerActivity;

/**
 * A row picked in the phone player's track dialogs (PlayerControlListener): kind 2 video quality
 * (first row automatic), 1 audio, 0 subtitles (first row off). positions holds, per track row, its
 * group's index in groups and the track's index in the group; the track picked is forced.
 */
public final class TrackChoiceListener implements DialogInterface.OnClickListener {
    final PlayerActivity activity;
    final ArrayList<Pair<Integer, Integer>> positions;
    final ArrayList<Tracks.Group> groups;
    final ArrayList<String> labels;
    final int kind;

    public TrackChoiceListener(PlayerActivity activity, ArrayList positions, ArrayList groups, ArrayList labels, int kind) {
        this.activity = activity;
        this.positions = positions;
        this.groups = groups;
        this.labels = labels;
        this.kind = kind;
    }

    /**
     * Shorthand for the audio dialog, with kind 1 and the arguments in another order.
     */
    public TrackChoiceListener(ArrayList positions, ArrayList groups, PlayerActivity activity, ArrayList labels) {
        this(activity, positions, groups, labels, 1);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Player player = activity.player;
        if (player != null) {
            int type = kind == 2 ? C.TRACK_TYPE_VIDEO : kind == 1 ? C.TRACK_TYPE_AUDIO : C.TRACK_TYPE_TEXT;
            // Video and subtitle dialogs have an extra first row, so their track rows are offset
            // by one: which 0 gives row -1, and which 3 gives row 2. Audio rows map directly.
            int row = kind == 1 ? which : which - 1;
            TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
            if (row < 0) {
                // Row -1 means automatic for video, which drops its overrides, and off for
                // subtitles, which disables the text type.
                builder = kind == 2 ? builder.clearOverridesOfType(type) : builder.setTrackTypeDisabled(type, true);
            } else {
                // Re-enabling the type undoes an earlier choice of off.
                Tracks.Group group = groups.get(positions.get(row).getFirst());
                builder.setTrackTypeDisabled(type, false)
                        .setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), positions.get(row).getSecond()));
            }
            player.setTrackSelectionParameters(builder.build());
            activity.showToast(labels.get(which));
        }
        dialog.dismiss();
    }
}
