/*
 * One instance is made per control, and type picks its branch. Each click reads the activity's
 * ExoPlayer afresh, so a player created or replaced later is still reached. Branches that need it
 * return early while it is null. Seeks are followed by updateLiveStateFromPlayer to refresh the
 * live state. Track choices replace the player's track selection parameters, and favourites are
 * written to the shared preferences file named by a string resource.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.C;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.quarerix.app.R;
import org.quarerix.app.TVPlayerActivity;
import org.quarerix.app.models.StreamOption;

/**
 * The TV player's buttons: 0 overlay toggle, 1 back, 2 EPG dialog, 3 play/pause, 4 rewind,
 * 5 forward, 6 audio, 7 subtitles, 8 emission chooser, 9 catch-up, 10 favourite, 11 restart at the
 * programme's start, 12 go live.
 */
public final class PlayerClickListener implements View.OnClickListener {
    public final TVPlayerActivity activity;
    public final int type;

    public PlayerClickListener(TVPlayerActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        ExoPlayer player = activity.getPlayer();
        switch (type) {
            case 0:
                if (activity.getOverlayVisible()) activity.hideOverlay();
                else activity.showOverlay();
                return;
            case 1:
                activity.onBackPressed();
                return;
            case 2: {
                // The guide is fetched afresh behind a loading dialog; MultiRoleHolder shows it.
                AlertDialog loading = new AlertDialog.Builder(activity).setMessage(R.string.tv_loading).show();
                // The loading dialog and the clicked view are handed to MultiRoleHolder as its
                // kind 1. The EPG address comes from the url_epg_json resource.
                ApiClient.getService().getEPG(activity.getString(R.string.url_epg_json)).enqueue(new MultiRoleHolder(1, loading, activity, view));
                return;
            }
            case 3:
                if (player == null) return;
                if (player.isPlaying()) player.pause();
                else player.play();
                activity.updatePlayPauseIcon();
                return;
            case 4:
                if (player == null) return;
                // Rewind goes back 10 s, clamped at 0, so from 4 s it seeks to 0.
                player.seekTo(Math.max(0L, player.getCurrentPosition() - 10000L));
                activity.updateLiveStateFromPlayer(player);
                return;
            case 5:
                if (player == null) return;
                // Forward adds 10 s without a clamp, so going past the end is left to the player.
                player.seekTo(player.getCurrentPosition() + 10000L);
                activity.updateLiveStateFromPlayer(player);
                return;
            case 6:
                chooseTrack(player, C.TRACK_TYPE_AUDIO, R.string.tv_audio_title, null);
                return;
            case 7:
                chooseTrack(player, C.TRACK_TYPE_TEXT, R.string.tv_subtitles_title, activity.getString(R.string.tv_subtitles_off));
                return;
            case 8: {
                List<StreamOption> options = activity.streamOptions;
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.emission_label)
                        .setSingleChoiceItems(new StreamOptionAdapter(activity, options), activity.activeOptionIndex, (dialog, which) -> {
                            dialog.dismiss();
                            activity.playOption(which);
                        })
                        .show();
                return;
            }
            case 9:
                activity.showCatchupDialog(view);
                return;
            case 10: {
                SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.shared_prefs_favorites), 0);
                String key = activity.getString(R.string.favorite_channels_key);
                // The saved set is copied, and a new set is written back instead of the one the
                // preferences returned.
                Set<String> favorites = new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
                String name = activity.currentChannel.getName();
                // The new state is the opposite of what is saved, not of the activity's flag, and
                // the saved set is then made to match it.
                activity.setFavorite(!favorites.contains(name));
                if (activity.isFavorite()) favorites.add(name);
                else favorites.remove(name);
                prefs.edit().putStringSet(key, favorites).apply();
                activity.updateFavoriteIcon();
                return;
            }
            case 11: {
                if (player == null || activity.getCurrentProgramStart() == 0L) return;
                // Back to 25 s after the programme's start, as far as the stream's window goes.
                long elapsedSeconds = Math.max(0L, System.currentTimeMillis() / 1000L - activity.getCurrentProgramStart() - 25L);
                // With the position at 1,000,000 ms and 575 s elapsed, the target is 425,000 ms. A
                // shorter window clamps it to 0.
                long target = Math.max(0L, player.getCurrentPosition() - elapsedSeconds * 1000L);
                player.seekTo(target);
                activity.updateLiveStateFromPlayer(player);
                return;
            }
            default:
                if (player == null) return;
                // The window's default position is the live edge on a live stream, and the
                // indicator is set to live without reading the player back.
                player.seekToDefaultPosition();
                activity.updateLiveIndicator(true);
        }
    }

    /** A dialog of the stream's tracks of one type (an "off" row first for subtitles); the row picked is forced. */
    private void chooseTrack(ExoPlayer player, int trackType, int title, String offLabel) {
        if (player == null) return;
        // These three lists run in parallel: row i's group and track index. The "off" row holds a
        // null group and index -1.
        List<Tracks.Group> groups = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (offLabel != null) {
            labels.add(offLabel);
            groups.add(null);
            indexes.add(-1);
        }
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            if (group.getType() != trackType) continue;
            for (int i = 0; i < group.length; i++) {
                String language = group.getTrackFormat(i).language;
                String label = group.getTrackFormat(i).label;
                // A row's label is the format label, else its language, else a 1-based row number.
                // With an "off" row first, the first unlabelled track reads "2".
                labels.add(label != null ? label : language != null ? language : String.valueOf(labels.size() + 1));
                groups.add(group);
                indexes.add(i);
            }
        }
        // When the stream has no tracks of this type, a message is shown instead of an empty list.
        if (labels.size() == (offLabel != null ? 1 : 0)) {
            new AlertDialog.Builder(activity).setTitle(title).setMessage(R.string.tv_no_tracks).setPositiveButton(android.R.string.ok, null).show();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    Tracks.Group group = groups.get(which);
                    if (group == null) {
                        // The "off" row disables the whole track type.
                        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(trackType, true).build());
                    } else {
                        // Picking a track re-enables its type and forces that single track of its
                        // group.
                        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                                .setTrackTypeDisabled(trackType, false)
                                .setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), indexes.get(which)))
                                .build());
                    }
                })
                .show();
    }
}
