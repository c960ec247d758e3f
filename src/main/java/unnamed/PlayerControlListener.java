/*
 * Handles clicks on the player screen's controls, with the action number given at construction
 * choosing which behavior runs against the shared PlayerActivity. Most branches read or change
 * state on that activity, such as its Player, view binding and the vodMode, controlsLocked and
 * geekMode flags, and report results through showToast. The quality, audio and subtitle menus
 * collect the player's current track groups of one type, build matching lists of labels and
 * (group, track) positions, and pass both to a TrackChoiceListener behind a single-choice
 * AlertDialog. Branches that need binding or streamUrl throw if the activity has not set them yet.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;

import org.quarerix.app.PlayerActivity;
import org.quarerix.app.R;

/**
 * Player control button listener; the action selects which control was clicked.
 */
public final class PlayerControlListener implements View.OnClickListener {
    /**
     * Values 0 to 14 each select their own branch; any other value runs the restart-program branch
     * in default.
     */
    public final int action;
    public final PlayerActivity activity;

    public PlayerControlListener(PlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                PlayerActivity playerActivity = this.activity;
                PlayerBinding binding = playerActivity.binding;
                // binding is a late-initialized property:
                // throwUninitializedPropertyAccessException throws, so the throw null after it is
                // never reached.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Acts only while the live button is visible (0 is View.VISIBLE); otherwise the
                // click does nothing.
                if (binding.liveButton.getVisibility() == 0) {
                    if (playerActivity.isSeekable()) {
                        Player player = playerActivity.player;
                        if (player != null) {
                            // Seeking the current item to C.TIME_UNSET asks the player for that
                            // item's default position instead of a fixed time.
                            player.seekTo(player.getCurrentMediaItemIndex(), C.TIME_UNSET);
                        }
                    } else {
                        Player player = playerActivity.player;
                        if (player != null) {
                            // Without a seekable window it jumps to the duration, the end of the
                            // loaded content.
                            player.seekTo(player.getDuration());
                        }
                    }
                    String message = playerActivity.getString(R.string.returning_to_live);
                    message.getClass();
                    playerActivity.showToast(message);
                    playerActivity.updateProgramInfo(null);
                }
                return;
            }
            case 1: {
                PlayerActivity playerActivity = this.activity;
                // Rewinding is allowed for on-demand content or a seekable stream; anything else
                // gets the no-DVR toast.
                if (playerActivity.vodMode || playerActivity.isSeekable()) {
                    playerActivity.rewind();
                } else {
                    String message = playerActivity.getString(R.string.no_dvr_toast);
                    message.getClass();
                    playerActivity.showToast(message);
                }
                return;
            }
            case 2: {
                PlayerActivity playerActivity = this.activity;
                // Same rule as rewind: on-demand or seekable content only.
                if (playerActivity.vodMode || playerActivity.isSeekable()) {
                    playerActivity.seekForward();
                } else {
                    String message = playerActivity.getString(R.string.no_dvr_toast);
                    message.getClass();
                    playerActivity.showToast(message);
                }
                return;
            }
            case 3: {
                PlayerActivity playerActivity = this.activity;
                PlayerBinding binding = playerActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Hides the error panel first, then reloads by source kind: YouTube and Twitch
                // reload from streamUrl, DASH rebuilds the player, and anything else prepares the
                // existing player again.
                binding.errorLayout.setVisibility(View.GONE);
                if (playerActivity.isYoutube) {
                    String url = playerActivity.streamUrl;
                    if (url != null) {
                        // Reloads from streamUrl with the stored videoId and resumeSecond.
                        playerActivity.loadYoutubeVideo(url, playerActivity.videoId, playerActivity.resumeSecond);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("streamUrl");
                        throw null;
                    }
                }
                if (!playerActivity.isTwitch) {
                    if (playerActivity.isDash) {
                        // DASH sources are rebuilt through setupPlayer rather than prepared again.
                        playerActivity.setupPlayer("dash");
                        return;
                    }
                    Player player = playerActivity.player;
                    if (player != null) {
                        // prepare followed by setPlayWhenReady(true) restarts loading and resumes
                        // playback; each call is skipped while player is null.
                        player.prepare();
                    }
                    Player currentPlayer = playerActivity.player;
                    if (currentPlayer != null) {
                        currentPlayer.setPlayWhenReady(true);
                        return;
                    }
                    return;
                }
                String url = playerActivity.streamUrl;
                if (url != null) {
                    playerActivity.loadTwitchStream(url);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("streamUrl");
                    throw null;
                }
            }
            case 4: {
                PlayerActivity playerActivity = this.activity;
                if (playerActivity.isPlaying()) {
                    playerActivity.pause();
                } else {
                    playerActivity.play();
                }
                // The icon and controls are refreshed after either branch, so the button matches
                // the new state.
                playerActivity.updatePlayPauseIcon();
                playerActivity.showControls();
                return;
            }
            case 5: {
                PlayerActivity playerActivity = this.activity;
                playerActivity.enterPipMode();
                return;
            }
            case 6: {
                PlayerActivity playerActivity = this.activity;
                // Cycles the resize mode 0 -> 3 -> 4 -> 0
                int current = playerActivity.spareFlag;
                // Any value other than 0 or 3 leads to 0, so an unexpected stored value restarts
                // the cycle.
                int next = current != 0 ? current != 3 ? 0 : 4 : 3;
                playerActivity.spareFlag = next;
                PlayerBinding binding = playerActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding.playerView.setResizeMode(next);
                // Same activity as above; spareFlag now holds the mode just applied.
                PlayerActivity currentActivity = this.activity;
                int mode = currentActivity.spareFlag;
                // Names the mode for the toast: 3 is fill, 4 is zoom, and 0 or any other value is
                // normal.
                String modeName = mode != 0 ? mode != 3 ? mode != 4 ? currentActivity.getString(R.string.aspect_ratio_normal) : currentActivity.getString(R.string.aspect_ratio_zoom) : currentActivity.getString(R.string.aspect_ratio_fill) : currentActivity.getString(R.string.aspect_ratio_normal);
                modeName.getClass();
                String message = currentActivity.getString(R.string.aspect_ratio_mode, modeName);
                message.getClass();
                currentActivity.showToast(message);
                return;
            }
            case 7: {
                PlayerActivity playerActivity = this.activity;
                Player player = playerActivity.player;
                if (player != null) {
                    Tracks tracks = player.getCurrentTracks();
                    if (tracks != null) {
                        ImmutableList<Tracks.Group> groups = tracks.getGroups();
                        // getClass() calls like this one act as null checks: a null value throws
                        // NullPointerException here.
                        groups.getClass();
                        // Groups of track type 2
                        ArrayList videoGroups = new ArrayList();
                        int groupCount = groups.size();
                        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                            Object group = groups.get(groupIndex);
                            // Type 2 is C.TRACK_TYPE_VIDEO.
                            if (((Tracks.Group) group).getType() == 2) {
                                videoGroups.add(group);
                            }
                        }
                        // With no video group the user gets a toast and no dialog opens.
                        if (videoGroups.isEmpty()) {
                            String message = playerActivity.getString(R.string.no_quality_options);
                            message.getClass();
                            playerActivity.showToast(message);
                            return;
                        }
                        ArrayList labels = new ArrayList();
                        ArrayList positions = new ArrayList();
                        String autoOption = playerActivity.getString(R.string.quality_auto_option);
                        autoOption.getClass();
                        // Auto takes label 0 and has no position, so label k above 0 belongs to
                        // position k-1.
                        labels.add(autoOption);
                        boolean hasOverride = false;
                        // Looks for an explicit override on any video group in the track selection
                        // parameters; without one Auto is preselected.
                        if (!videoGroups.isEmpty()) {
                            int videoGroupCount = videoGroups.size();
                            for (int groupIndex = 0; groupIndex < videoGroupCount; groupIndex++) {
                                Tracks.Group trackGroup = (Tracks.Group) videoGroups.get(groupIndex);
                                Player currentPlayer = playerActivity.player;
                                if (currentPlayer != null) {
                                    TrackSelectionParameters parameters = currentPlayer.getTrackSelectionParameters();
                                    if (parameters != null) {
                                        ImmutableMap overrides = parameters.overrides;
                                        if (overrides != null && overrides.containsKey(trackGroup.getMediaTrackGroup())) {
                                            hasOverride = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // With an override, -1 leaves nothing checked unless the matching selected
                        // track is found below.
                        int selected = !hasOverride ? 0 : -1;
                        int videoGroupCount = videoGroups.size();
                        int optionIndex = 1;
                        for (int groupIndex = 0; groupIndex < videoGroupCount; groupIndex++) {
                            Tracks.Group trackGroup = (Tracks.Group) videoGroups.get(groupIndex);
                            int trackCount = trackGroup.length;
                            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                                if (trackGroup.isTrackSupported(trackIndex)) {
                                    Format format = trackGroup.getTrackFormat(trackIndex);
                                    format.getClass();
                                    // Labels are the track height as text, e.g. "720"; a later
                                    // track with a height already listed, in any group, is
                                    // skipped, so each height keeps only its first (group, track)
                                    // pair.
                                    String label = format.height + "";
                                    if (!labels.contains(label)) {
                                        labels.add(label);
                                        positions.add(new Pair(Integer.valueOf(groupIndex), Integer.valueOf(trackIndex)));
                                        // optionIndex counts only labels actually added, starting
                                        // at 1 after Auto: with Auto, 1080 and 720 listed and 720
                                        // selected, selected becomes 2.
                                        if (hasOverride && trackGroup.isTrackSelected(trackIndex)) {
                                            selected = optionIndex;
                                        }
                                        optionIndex++;
                                    }
                                }
                            }
                        }
                        AlertDialog.Builder dialog = new AlertDialog.Builder(playerActivity, R.style.CustomAlertDialog)
                                .setTitle(playerActivity.getString(R.string.quality_dialog_title));
                        dialog.setSingleChoiceItems((CharSequence[]) labels.toArray(new String[0]), selected,
                                new TrackChoiceListener(playerActivity, positions, videoGroups, labels, 2));
                        // The cancel button has no listener, so it only dismisses the dialog.
                        dialog.setNegativeButton(android.R.string.cancel, null).show();
                        return;
                    }
                    return;
                }
                return;
            }
            case 8: {
                int selected = -1;
                PlayerActivity playerActivity = this.activity;
                Player player = playerActivity.player;
                if (player != null) {
                    Tracks tracks = player.getCurrentTracks();
                    if (tracks != null) {
                        ImmutableList<Tracks.Group> groups = tracks.getGroups();
                        groups.getClass();
                        // Groups of track type 1
                        ArrayList audioGroups = new ArrayList();
                        int groupCount = groups.size();
                        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                            Object group = groups.get(groupIndex);
                            // Type 1 is C.TRACK_TYPE_AUDIO.
                            if (((Tracks.Group) group).getType() == 1) {
                                audioGroups.add(group);
                            }
                        }
                        if (audioGroups.isEmpty()) {
                            String message = playerActivity.getString(R.string.no_audio_options);
                            message.getClass();
                            playerActivity.showToast(message);
                            return;
                        }
                        ArrayList labels = new ArrayList();
                        ArrayList positions = new ArrayList();
                        int audioGroupCount = audioGroups.size();
                        // There is no Auto entry here, so optionIndex starts at 0 and labels match
                        // positions index for index.
                        int optionIndex = 0;
                        for (int groupIndex = 0; groupIndex < audioGroupCount; groupIndex++) {
                            Tracks.Group trackGroup = (Tracks.Group) audioGroups.get(groupIndex);
                            int trackCount = trackGroup.length;
                            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                                if (trackGroup.isTrackSupported(trackIndex)) {
                                    Format format = trackGroup.getTrackFormat(trackIndex);
                                    format.getClass();
                                    String language = format.language;
                                    String displayLanguage;
                                    // Turns the language code into its display name for the root
                                    // locale, then upper-cases the first letter, so "english"
                                    // becomes "English".
                                    if (language != null && (displayLanguage = new Locale(language)
                                            .getDisplayLanguage(new Locale(""))) != null) {
                                        if (displayLanguage.length() > 0) {
                                            String firstLetter = String.valueOf(displayLanguage.charAt(0));
                                            firstLetter.getClass();
                                            String upperFirstLetter = firstLetter.toUpperCase(Locale.ROOT);
                                            upperFirstLetter.getClass();
                                            displayLanguage = upperFirstLetter + displayLanguage.substring(1);
                                        }
                                    } else {
                                        displayLanguage = null;
                                    }
                                    // A track's own label wins over the language name; with
                                    // neither, a numbered default is used, counted from
                                    // labels.size()+1, so the third listed track reads 3.
                                    String trackLabel = format.label;
                                    if (trackLabel == null) {
                                        if (displayLanguage == null) {
                                            displayLanguage = playerActivity.getString(R.string.track_audio_default, Integer.valueOf(labels.size() + 1));
                                            displayLanguage.getClass();
                                        }
                                    } else {
                                        displayLanguage = trackLabel;
                                    }
                                    labels.add(displayLanguage);
                                    positions.add(new Pair(Integer.valueOf(groupIndex), Integer.valueOf(trackIndex)));
                                    // Every supported track is listed, even under repeated names;
                                    // if several are selected, the last one found is checked.
                                    if (trackGroup.isTrackSelected(trackIndex)) {
                                        selected = optionIndex;
                                    }
                                    optionIndex++;
                                }
                            }
                        }
                        AlertDialog.Builder dialog = new AlertDialog.Builder(playerActivity, R.style.CustomAlertDialog)
                                .setTitle(playerActivity.getString(R.string.audio_dialog_title));
                        dialog.setSingleChoiceItems((CharSequence[]) labels.toArray(new String[0]), selected,
                                new TrackChoiceListener(positions, audioGroups, playerActivity, labels));
                        dialog.setNegativeButton(android.R.string.cancel, null).show();
                        return;
                    }
                    return;
                }
                return;
            }
            case 9: {
                PlayerActivity playerActivity = this.activity;
                // Delegates to onBackPressed, so this control behaves like the system back key.
                playerActivity.onBackPressed();
                return;
            }
            case 10: {
                PlayerActivity playerActivity = this.activity;
                Player player = playerActivity.player;
                if (player != null) {
                    Tracks tracks = player.getCurrentTracks();
                    if (tracks != null) {
                        ImmutableList<Tracks.Group> groups = tracks.getGroups();
                        groups.getClass();
                        // Groups of track type 3
                        ArrayList textGroups = new ArrayList();
                        int groupCount = groups.size();
                        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                            Object group = groups.get(groupIndex);
                            // Type 3 is C.TRACK_TYPE_TEXT.
                            if (((Tracks.Group) group).getType() == 3) {
                                textGroups.add(group);
                            }
                        }
                        ArrayList labels = new ArrayList();
                        ArrayList positions = new ArrayList();
                        String offOption = playerActivity.getString(R.string.subtitles_off_option);
                        offOption.getClass();
                        // Off takes label 0, so here too position k-1 belongs to label k.
                        labels.add(offOption);
                        Player currentPlayer = playerActivity.player;
                        TrackSelectionParameters parameters;
                        ImmutableSet disabledTypes;
                        int selected;
                        // Off is preselected only when text tracks are disabled in the parameters;
                        // otherwise the first selected supported track found below is checked, or
                        // none.
                        if (currentPlayer != null && (parameters = currentPlayer.getTrackSelectionParameters()) != null
                                && (disabledTypes = parameters.disabledTrackTypes) != null && disabledTypes.contains(3)) {
                            selected = 0;
                        } else {
                            selected = -1;
                        }
                        int textGroupCount = textGroups.size();
                        int optionIndex = 1;
                        for (int groupIndex = 0; groupIndex < textGroupCount; groupIndex++) {
                            Tracks.Group trackGroup = (Tracks.Group) textGroups.get(groupIndex);
                            int trackCount = trackGroup.length;
                            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                                if (trackGroup.isTrackSupported(trackIndex)) {
                                    Format format = trackGroup.getTrackFormat(trackIndex);
                                    format.getClass();
                                    String language = format.language;
                                    String displayLanguage;
                                    if (language != null && (displayLanguage = new Locale(language)
                                            .getDisplayLanguage(new Locale(""))) != null) {
                                        if (displayLanguage.length() > 0) {
                                            String firstLetter = String.valueOf(displayLanguage.charAt(0));
                                            firstLetter.getClass();
                                            String upperFirstLetter = firstLetter.toUpperCase(Locale.ROOT);
                                            upperFirstLetter.getClass();
                                            displayLanguage = upperFirstLetter + displayLanguage.substring(1);
                                        }
                                    } else {
                                        displayLanguage = null;
                                    }
                                    String trackLabel = format.label;
                                    if (trackLabel == null) {
                                        if (displayLanguage == null) {
                                            // Numbered by labels.size() because Off fills slot 0,
                                            // so the first unnamed subtitle reads 1.
                                            displayLanguage = playerActivity.getString(R.string.track_subtitle_default, Integer.valueOf(labels.size()));
                                            displayLanguage.getClass();
                                        }
                                    } else {
                                        displayLanguage = trackLabel;
                                    }
                                    labels.add(displayLanguage);
                                    positions.add(new Pair(Integer.valueOf(groupIndex), Integer.valueOf(trackIndex)));
                                    // The selected == -1 test keeps Off, or the first selected
                                    // track, once chosen; later selected tracks do not replace it.
                                    if (selected == -1 && trackGroup.isTrackSelected(trackIndex)) {
                                        selected = optionIndex;
                                    }
                                    optionIndex++;
                                }
                            }
                        }
                        // An empty textGroups always leaves only Off, so the toast appears exactly
                        // when no text group exists; a group without supported tracks still opens
                        // a dialog that lists only Off.
                        if (labels.size() <= 1 && textGroups.isEmpty()) {
                            String message = playerActivity.getString(R.string.no_subtitle_options);
                            message.getClass();
                            playerActivity.showToast(message);
                            return;
                        }
                        AlertDialog.Builder dialog = new AlertDialog.Builder(playerActivity, R.style.CustomAlertDialog)
                                .setTitle(playerActivity.getString(R.string.subtitles_dialog_title));
                        dialog.setSingleChoiceItems((CharSequence[]) labels.toArray(new String[0]), selected,
                                new TrackChoiceListener(playerActivity, positions, textGroups, labels, 0));
                        dialog.setNegativeButton(android.R.string.cancel, null).show();
                        return;
                    }
                    return;
                }
                return;
            }
            case 11: {
                PlayerActivity playerActivity = this.activity;
                String[] options = {playerActivity.getString(R.string.timer_off_option), playerActivity.getString(R.string.timer_15_min), playerActivity.getString(R.string.timer_30_min), playerActivity.getString(R.string.timer_45_min), playerActivity.getString(R.string.timer_60_min), playerActivity.getString(R.string.timer_90_min), playerActivity.getString(R.string.timer_120_min)};
                // minutes[i] is the length for options[i]; index 0, zero minutes, is the off
                // choice.
                int[] minutes = {0, 15, 30, 45, 60, 90, 120};
                int selected;
                if (SleepTimer.active) {
                    // Whole minutes left, truncated: 14 min 50 s gives 14, and a time already past
                    // gives 0 or less, which lands on the off choice.
                    int minutesLeft = (int) ((SleepTimer.endTimeMillis - System.currentTimeMillis()) / 60000L);
                    // Picks the option closest to the remaining time
                    IntProgressionIterator optionIterator = (IntProgressionIterator) new IntRange(0, 6).iterator();
                    Object closest;
                    if (!optionIterator.hasNext()) {
                        closest = null;
                    } else {
                        closest = optionIterator.next();
                        if (optionIterator.hasNext()) {
                            int closestDistance = Math.abs(minutes[((Number) closest).intValue()] - minutesLeft);
                            do {
                                Object candidate = optionIterator.next();
                                int distance = Math.abs(minutes[((Number) candidate).intValue()] - minutesLeft);
                                // Strict > keeps the earlier index on ties: with 105 minutes left,
                                // 90 and 120 are both 15 away, so 90 (index 5) stays; with 37
                                // left, 30 (7 away) beats 45 (8 away).
                                if (closestDistance > distance) {
                                    closest = candidate;
                                    closestDistance = distance;
                                }
                            } while (optionIterator.hasNext());
                        }
                    }
                    Integer closestIndex = (Integer) closest;
                    if (closestIndex != null) {
                        selected = closestIndex;
                    } else {
                        selected = 0;
                    }
                } else {
                    selected = 0;
                }
                // The title adds 1 to the truncated minutes, so 14 min 50 s shows 15; the clock is
                // read again here rather than reusing minutesLeft.
                String title = SleepTimer.active ? playerActivity.getString(R.string.timer_active_dialog_title, Long.valueOf((SleepTimer.endTimeMillis - System.currentTimeMillis()) / 60000L + 1L)) : playerActivity.getString(R.string.timer_dialog_title);
                title.getClass();
                AlertDialog.Builder dialog = new AlertDialog.Builder(playerActivity, R.style.CustomAlertDialog).setTitle(title);
                dialog.setSingleChoiceItems((CharSequence[]) options, selected, new TimerChoiceListener(minutes, playerActivity, 1));
                dialog.setNegativeButton(android.R.string.cancel, null).show();
                return;
            }
            case 12: {
                PlayerActivity playerActivity = this.activity;
                // The locked flag is set before the bars are hidden and the overlay is shown.
                playerActivity.controlsLocked = true;
                playerActivity.hideTopBar();
                playerActivity.hideBottomBar();
                PlayerBinding binding = playerActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding.lockOverlay.setVisibility(View.VISIBLE);
                PlayerBinding binding2 = playerActivity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding2.lockOverlay.bringToFront();
                PlayerBinding binding3 = playerActivity.binding;
                if (binding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Alpha 0 leaves the overlay visible and in front but unseen until fadeInHint
                // runs.
                binding3.lockOverlay.setAlpha(0.0f);
                playerActivity.fadeInHint();
                String message = playerActivity.getString(R.string.screen_locked);
                message.getClass();
                playerActivity.showToast(message);
                return;
            }
            case 13: {
                PlayerActivity playerActivity = this.activity;
                playerActivity.controlsLocked = false;
                PlayerBinding binding = playerActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Reverses the lock: clears the flag, removes the overlay and shows both bars
                // again.
                binding.lockOverlay.setVisibility(View.GONE);
                playerActivity.showTopBars();
                playerActivity.showBottomBar();
                String message = playerActivity.getString(R.string.screen_unlocked);
                message.getClass();
                playerActivity.showToast(message);
                return;
            }
            case 14: {
                PlayerActivity playerActivity = this.activity;
                boolean enabled = !playerActivity.geekMode;
                playerActivity.geekMode = enabled;
                PlayerBinding binding = playerActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // 0 is View.VISIBLE and 8 is View.GONE.
                binding.geekModeInfo.setVisibility(enabled ? 0 : 8);
                // Saves the new flag under geek_mode_key in favoritesPrefs; apply writes in the
                // background, and nothing is saved while the prefs are null.
                SharedPreferences sharedPreferences = playerActivity.favoritesPrefs;
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (editor != null) {
                        SharedPreferences.Editor updatedEditor = editor.putBoolean(playerActivity.getString(R.string.geek_mode_key), playerActivity.geekMode);
                        if (updatedEditor != null) {
                            updatedEditor.apply();
                        }
                    }
                }
                return;
            }
            // Restart program, reached by any action outside 0 to 14.
            default: {
                PlayerActivity playerActivity = this.activity;
                if (playerActivity.isSeekable()) {
                    if (playerActivity.isSeekable()) {
                        // Seeks back to 25 seconds after the program start
                        long elapsedSeconds = System.currentTimeMillis() / 1000L - playerActivity.currentProgramStart - 25L;
                        if (elapsedSeconds < 0L) {
                            elapsedSeconds = 0L;
                        }
                        Player player = playerActivity.player;
                        long position = player != null ? player.getCurrentPosition() : 0L;
                        // Example: the program started 600 s ago, so elapsedSeconds is 575; at
                        // position 1,000,000 ms the target is 425,000 ms. A program less than 25 s
                        // old gives 0 elapsed, and a negative target becomes 0;
                        // currentProgramStart is in seconds, like the clock value it is subtracted
                        // from.
                        long target = position - elapsedSeconds * 1000L;
                        long seekPosition = target >= 0L ? target : 0L;
                        Player currentPlayer = playerActivity.player;
                        if (currentPlayer != null) {
                            currentPlayer.seekTo(seekPosition);
                        }
                        playerActivity.updateProgramInfo(seekPosition);
                    } else {
                        Player player = playerActivity.player;
                        if (player != null) {
                            player.seekTo(0L);
                        }
                        playerActivity.updateProgramInfo(0L);
                    }
                    String message = playerActivity.getString(R.string.restarting_program);
                    message.getClass();
                    playerActivity.showToast(message);
                } else {
                    String message = playerActivity.getString(R.string.no_dvr_toast);
                    message.getClass();
                    playerActivity.showToast(message);
                }
                return;
            }
        }
    }
}
