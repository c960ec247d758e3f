/*
 * Media3 Player.Listener shared by two screens, with variant choosing which one: 0 means host is a
 * PlayerActivity, and any other value means a TVPlayerActivity. On the phone screen it shows and
 * hides the loading and error views by playback state, retries failed playback with a delay up to
 * a limit, and logs track lists. On the TV screen it mostly logs, refreshes the play/pause icon
 * when ready, resets playback on errors when isDmax holds, and refreshes live and EPG state after
 * position jumps. The activity's spareIndex is the shared retry counter: errors raise it and READY
 * sets it back to 0.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;

import org.quarerix.app.PlayerActivity;
import org.quarerix.app.TVPlayerActivity;

public final class StreamPlayerListener implements Player.Listener {
    /**
     * Chooses the branch in every callback; host is cast to the activity type that matches it, so
     * a mismatched pair throws ClassCastException on the first callback.
     */
    public final int variant;
    public final Object host;
    /**
     * Passed to the delayed retry on the phone path and read for live state on the TV path.
     */
    public final ExoPlayer session;

    public StreamPlayerListener(Object host, ExoPlayer session, int variant) {
        this.variant = variant;
        this.host = host;
        this.session = session;
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        // Only the phone screen reacts to loading changes; for the TV screen the icon is refreshed
        // on READY instead.
        int variant = this.variant;
        Object host = this.host;
        if (variant != 0) {
            return;
        }
        PlayerActivity activity = (PlayerActivity) host;
        activity.updatePlayPauseIcon();
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        int variant = this.variant;
        Object host = this.host;
        if (variant != 0) {
            // playbackState uses the Player state numbers: 1 idle, 2 buffering, 3 ready, 4 ended.
            // On TV only READY changes the UI; buffering and ended are only logged, and idle does
            // nothing.
            if (playbackState == 3) {
                TVPlayerActivity activity = (TVPlayerActivity) host;
                activity.updatePlayPauseIcon();
                return;
            }
            if (playbackState != 2) {
                if (playbackState == 4) {
                    Log.e("DEBUG_PLAYER", "Playback ended");
                    return;
                }
                return;
            }

            Log.e("DEBUG_PLAYER", "Buffering...");
            return;
        } else {
            PlayerActivity activity = (PlayerActivity) host;
            // On the phone screen the loading view is visible only while buffering; every other
            // state hides it.
            if (playbackState == 2) {
                Log.d("PlayerActivity", "Playback State: BUFFERING");
                PlayerBinding binding = activity.binding;
                if (binding == null) {
                    // Intrinsics.throwUninitializedPropertyAccessException always throws, so every
                    // binding access in this class fails if the activity's binding has not been
                    // assigned yet.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding.loadingView.setVisibility(View.VISIBLE);
                return;
            }

            if (playbackState != 3) {
                if (playbackState == 4) {
                    Log.d("PlayerActivity", "Playback State: ENDED");
                    PlayerBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    binding.loadingView.setVisibility(View.GONE);
                    return;
                }
                // Any state value outside 1 to 4 is ignored.
                if (playbackState != 1) {
                    return;
                }
                
                Log.d("PlayerActivity", "Playback State: IDLE");
                PlayerActivity activity2 = (PlayerActivity) this.host;
                PlayerBinding binding = activity2.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding.loadingView.setVisibility(View.GONE);
                return;
            }

            Log.d("PlayerActivity", "Playback State: READY");
            PlayerBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.loadingView.setVisibility(View.GONE);
            // Reaching READY clears the retry counter, so a later error gets the full number of
            // retries again; for example, after two retries and then a successful start, the next
            // error starts again at attempt 1.
            activity.spareIndex = 0;
            PlayerActivity activity2 = (PlayerActivity) this.host;
            PlayerBinding binding2 = activity2.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Also hides any error panel left over from an earlier failure once playback is ready
            // again.
            binding2.errorLayout.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        int variant = this.variant;
        Object host = this.host;
        if (variant != 0) {
            // getClass() acts as a null check here: a null error throws NullPointerException
            // before anything is logged.
            error.getClass();
            final TVPlayerActivity activity = (TVPlayerActivity) host;
            // Both flags are read up front only for the log line below.
            boolean isDmax = activity.isDmax();
            boolean isZapping = activity.getChannelSwitched();
            int errorCode = error.errorCode;
            String errorName;
            // Turns the numeric code into its constant name for the log; for example, 2001 gives
            // ERROR_CODE_IO_NETWORK_CONNECTION_FAILED.
            switch (errorCode) {
                case -110:
                    errorName = "ERROR_CODE_CONTENT_ALREADY_PLAYING";
                    break;
                case -109:
                    errorName = "ERROR_CODE_END_OF_PLAYLIST";
                    break;
                case -108:
                    errorName = "ERROR_CODE_SETUP_REQUIRED";
                    break;
                case -107:
                    errorName = "ERROR_CODE_SKIP_LIMIT_REACHED";
                    break;
                case -106:
                    errorName = "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
                    break;
                case -105:
                    errorName = "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
                    break;
                case -104:
                    errorName = "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
                    break;
                case -103:
                    errorName = "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
                    break;
                case -102:
                    errorName = "ERROR_CODE_AUTHENTICATION_EXPIRED";
                    break;
                case -100:
                    errorName = "ERROR_CODE_DISCONNECTED";
                    break;
                case -6:
                    errorName = "ERROR_CODE_NOT_SUPPORTED";
                    break;
                case -4:
                    errorName = "ERROR_CODE_PERMISSION_DENIED";
                    break;
                case -3:
                    errorName = "ERROR_CODE_BAD_VALUE";
                    break;
                case -2:
                    errorName = "ERROR_CODE_INVALID_STATE";
                    break;
                case 1000:
                    errorName = "ERROR_CODE_UNSPECIFIED";
                    break;
                case 1001:
                    errorName = "ERROR_CODE_REMOTE_ERROR";
                    break;
                case 1002:
                    errorName = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                    break;
                case 1003:
                    errorName = "ERROR_CODE_TIMEOUT";
                    break;
                case 1004:
                    errorName = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                    break;
                case 2000:
                    errorName = "ERROR_CODE_IO_UNSPECIFIED";
                    break;
                case 2001:
                    errorName = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                    break;
                case 2002:
                    errorName = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                    break;
                case 2003:
                    errorName = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                    break;
                case 2004:
                    errorName = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                    break;
                case 2005:
                    errorName = "ERROR_CODE_IO_FILE_NOT_FOUND";
                    break;
                case 2006:
                    errorName = "ERROR_CODE_IO_NO_PERMISSION";
                    break;
                case 2007:
                    errorName = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                    break;
                case 2008:
                    errorName = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                    break;
                case 3001:
                    errorName = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                    break;
                case 3002:
                    errorName = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                    break;
                case 3003:
                    errorName = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                    break;
                case 3004:
                    errorName = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                    break;
                case 4001:
                    errorName = "ERROR_CODE_DECODER_INIT_FAILED";
                    break;
                case 4002:
                    errorName = "ERROR_CODE_DECODER_QUERY_FAILED";
                    break;
                case 4003:
                    errorName = "ERROR_CODE_DECODING_FAILED";
                    break;
                case 4004:
                    errorName = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                    break;
                case 4005:
                    errorName = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                    break;
                case 4006:
                    errorName = "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
                    break;
                case 5001:
                    errorName = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                    break;
                case 5002:
                    errorName = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                    break;
                case 5003:
                    errorName = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
                    break;
                case 5004:
                    errorName = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
                    break;
                case 6000:
                    errorName = "ERROR_CODE_DRM_UNSPECIFIED";
                    break;
                case 6001:
                    errorName = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                    break;
                case 6002:
                    errorName = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                    break;
                case 6003:
                    errorName = "ERROR_CODE_DRM_CONTENT_ERROR";
                    break;
                case 6004:
                    errorName = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                    break;
                case 6005:
                    errorName = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                    break;
                case 6006:
                    errorName = "ERROR_CODE_DRM_SYSTEM_ERROR";
                    break;
                case 6007:
                    errorName = "ERROR_CODE_DRM_DEVICE_REVOKED";
                    break;
                case 6008:
                    errorName = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                    break;
                case 7000:
                    errorName = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
                    break;
                case 7001:
                    errorName = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
                    break;
                default:
                    // Codes not listed fall through here: 1000000 and above are labelled custom,
                    // and anything else, such as -101, -5, -1 or 9999, is labelled invalid.
                    errorName = errorCode >= 1000000 ? "custom error code" : "invalid error code";
                    break;
            }
            Log.e("TV_PLAYER", "PlayerError isDmax=" + isDmax + " isZapping=" + isZapping + ": " + errorName + ' ' + error.getMessage());
            // isDmax is asked again rather than reusing the logged value. Only in that case is
            // playback reset, with the inverse of getChannelSwitched(); every other TV error is
            // only logged.
            if (activity.isDmax()) {
                TVPlayerActivity.resetPlaybackState(activity, !activity.getChannelSwitched());
                return;
            }
            return;
        }

        PlayerActivity activity = (PlayerActivity) host;
        // The retry delay is read before the error is logged and is used only if a retry is
        // scheduled.
        long delayMs = activity.retryDelayMs;
        error.getClass();
        int errorCode = error.errorCode;
        String message = error.getMessage();
        Throwable cause = error.getCause();
        // When the error has no cause, the log shows null for the cause message.
        Log.e("PLAYER_ERROR", "Código: " + errorCode + ", mensaje: " + message + ", causa: " + (cause != null ? cause.getMessage() : null));

        int attempt = activity.spareIndex;
        int maxRetries = activity.maxRetries;
        // The attempt is retried while the counter is below maxRetries. With maxRetries 3,
        // counters 0, 1 and 2 each schedule a retry, and at 3 the error panel is shown instead.
        if (attempt < maxRetries) {
            attempt++;
            // The counter is raised before logging, so the log shows the 1-based attempt number,
            // such as (1/3).
            activity.spareIndex = attempt;
            Log.d("PLAYER_RETRY", "Reintentando conexión (" + attempt + "/" + maxRetries + ") en " + delayMs + "ms...");

            PlayerBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The loading view stays visible through the wait before the retry.
            binding.loadingView.setVisibility(View.VISIBLE);

            PlayerBinding binding2 = activity.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The retry runs on the root view's message queue after delayMs, receiving the
            // activity, code 9 and this player.
            binding2.root.postDelayed(new RetryRunnable(activity, 9, this.session), delayMs);
            return;
        } else {
            // Once retries are used up, the error panel shows text such as "Error 2001: " followed
            // by the message. The counter is not reset here, so later errors go straight to this
            // panel until READY clears it.
            String errorMessage = "Error " + errorCode + ": " + error.getMessage();
            PlayerActivity activity2 = (PlayerActivity) this.host;
            PlayerBinding binding = activity2.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.errorText.setText(errorMessage);
            PlayerBinding binding2 = activity2.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding2.errorLayout.setVisibility(View.VISIBLE);
            PlayerBinding binding3 = activity2.binding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The loading view is hidden so it does not sit over the error panel.
            binding3.loadingView.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Only the TV screen reacts, and it ignores the positions and the reason; it re-reads live
        // state from the player and then refreshes EPG progress with null.
        if (this.variant != 0) {
            TVPlayerActivity activity = (TVPlayerActivity) this.host;
            
            activity.updateLiveStateFromPlayer(this.session);
            activity.updateEpgProgress(null);
        }
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        // Surface size changes are only logged, and only for the TV screen.
        if (this.variant == 0) {
            return;
        }

        Log.e("DEBUG_PLAYER", "Surface Size Changed: " + width + "x" + height);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        int variant = this.variant;
        // The null check runs for both variants, before the branch.
        tracks.getClass();
        // Only the phone screen logs tracks: one header line per group, then one line per track in
        // that group.
        if (variant == 0) {
            Log.d("TRACKS", "Cambios detectados en las pistas");
            ListIterator listIterator = tracks.getGroups().listIterator(0);
            listIterator.getClass();
            while (listIterator.hasNext()) {
                Tracks.Group group = (Tracks.Group) listIterator.next();
                TrackGroup mediaGroup = group.getMediaTrackGroup();
                int count = group.length;
                int type = mediaGroup.type;
                // Type 1 is audio, 2 video and 3 subtitles; every other type is logged as Otro.
                String trackType = type != 1 ? type != 2 ? type != 3 ? "Otro" : "Subt\u00edtulos" : "Video" : "Audio";
                Log.d("TRACKS", "Tipo de pista: " + trackType + ", cantidad: " + count);

                // For example, a group with two audio tracks logs its header and then lines for
                // Pista 0 and Pista 1, each with id, MIME type, resolution and language.
                for (int i = 0; i < count; i++) {
                    Format format = group.getTrackFormat(i);
                    format.getClass();
                    Log.d("TRACKS", " - Pista " + i + ": id=" + format.id + ", mime=" + format.sampleMimeType + ", res=" + format.width + "x" + format.height + ", lang=" + format.language);
                }
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // The phone screen ignores video size changes, so the null check below applies only on the
        // TV path.
        if (this.variant == 0) {
            return;
        }

        videoSize.getClass();
        Log.e("DEBUG_PLAYER", "Video Size Changed: " + videoSize.width + "x" + videoSize.height + " AspectRatio:" + videoSize.pixelWidthHeightRatio);
    }

}
