/*
 * Drives the player screen's periodic refresh work from one Runnable type, choosing the job by the
 * which code given at construction. With 0 it updates program info, the look of the rewind,
 * play/pause and forward controls and, in geek mode, a set of diagnostic text views, then posts
 * itself on the binding's root view to run again after 1000 ms. With 1 it refreshes the clock and
 * posts itself on clockHandler every 60000 ms. Both jobs read state held by PlayerActivity, and
 * case 0 needs its binding set, since each access to an unset binding throws. Any other which
 * value returns at once without re-posting.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.quarerix.app.PlayerActivity;
import org.quarerix.app.R;

/**
 * Each instance reschedules itself by passing this to postDelayed, so one initial post starts a
 * repeating loop that reuses the same object and keeps the same which code.
 */
public final class PlayerTickTask implements Runnable {
    /**
     * The activity whose fields are read and whose views are updated on each pass; the task holds
     * a strong reference to it for as long as it stays posted.
     */
    public final PlayerActivity activity;
    /**
     * Selects the job in run: 0 for the one-second UI refresh, 1 for the one-minute clock,
     * anything else for a pass that does nothing. It is final, so one instance always does the
     * same job.
     */
    public final int which;

    /**
     * No check is made on i, so an unexpected code only shows up later as a task that runs once
     * and stops.
     */
    public PlayerTickTask(PlayerActivity playerActivity, int i) {
        this.which = i;
        this.activity = playerActivity;
    }

    /**
     * Runs one pass of the selected job; the two repeating cases end by posting this same instance
     * again, so each call schedules the next. Case 0 returns from inside its last binding check
     * and case 1 returns after posting, so neither falls through into the next case.
     */
    @Override
    public final void run() {
        String str;
        // which and the activity are copied to locals once, but the binding is read again from the
        // activity before every view access rather than held in one local.
        int i = this.which;
        PlayerActivity playerActivity = this.activity;
        switch (i) {
            case 0:
                // Program info is refreshed only for live playback of a non-YouTube stream:
                // vodMode and isYoutube must both be false, and null is passed to
                // updateProgramInfo.
                boolean z2 = playerActivity.vodMode;
                if (!z2) {
                    if (!playerActivity.isYoutube) {
                        playerActivity.updateProgramInfo(null);
                    }
                }
                // All of the control styling below is skipped in VOD mode, leaving the buttons and
                // the controls bar as they were.
                if (!playerActivity.vodMode) {
                    // A seekable stream gets the three transport buttons enabled at full opacity;
                    // otherwise they are only dimmed. isSeekable is asked again on each pass, so
                    // the look follows a change in seekability within about one second.
                    if (playerActivity.isSeekable()) {
                        // Each binding access is guarded: when binding is null the else branch
                        // calls Intrinsics.throwUninitializedPropertyAccessException with the
                        // property name, which throws, so the throw null after it is never
                        // reached. The same pattern repeats for every view access in this method.
                        PlayerBinding playerBinding = playerActivity.binding;
                        if (playerBinding != null) {
                            playerBinding.rewindButton.setEnabled(true);
                            PlayerBinding playerBinding2 = playerActivity.binding;
                            if (playerBinding2 != null) {
                                playerBinding2.rewindButton.setAlpha(1.0f);
                                PlayerBinding playerBinding3 = playerActivity.binding;
                                if (playerBinding3 != null) {
                                    playerBinding3.playPauseButton.setEnabled(true);
                                    PlayerBinding playerBinding4 = playerActivity.binding;
                                    if (playerBinding4 != null) {
                                        playerBinding4.playPauseButton.setAlpha(1.0f);
                                        PlayerBinding playerBinding5 = playerActivity.binding;
                                        if (playerBinding5 != null) {
                                            playerBinding5.forwardButton.setEnabled(true);
                                            PlayerBinding playerBinding6 = playerActivity.binding;
                                            if (playerBinding6 != null) {
                                                playerBinding6.forwardButton.setAlpha(1.0f);
                                                PlayerBinding playerBinding7 = playerActivity.binding;
                                                if (playerBinding7 != null) {
                                                    // The controls bar is made visible on both the
                                                    // seekable and the non-seekable path, so any live
                                                    // pass leaves it shown.
                                                    playerBinding7.controlsBar.setVisibility(View.VISIBLE);
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    } else {
                        // For a non-seekable stream the buttons are set to alpha 0.4 but
                        // setEnabled is not called, so whatever enabled state they had before
                        // stays in place.
                        PlayerBinding playerBinding8 = playerActivity.binding;
                        // The property name is held in a local here and passed to the three outer
                        // error calls; the innermost passes the same text as a literal, so every
                        // message names binding.
                        String str3 = "binding";
                        if (playerBinding8 != null) {
                            playerBinding8.rewindButton.setAlpha(0.4f);
                            PlayerBinding playerBinding9 = playerActivity.binding;
                            if (playerBinding9 != null) {
                                playerBinding9.playPauseButton.setAlpha(0.4f);
                                PlayerBinding playerBinding10 = playerActivity.binding;
                                if (playerBinding10 != null) {
                                    playerBinding10.forwardButton.setAlpha(0.4f);
                                    PlayerBinding playerBinding11 = playerActivity.binding;
                                    if (playerBinding11 != null) {
                                        playerBinding11.controlsBar.setVisibility(View.VISIBLE);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException(str3);
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException(str3);
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException(str3);
                            throw null;
                        }
                    }
                }
                // Geek mode fills the diagnostic text views on each one-second pass; when it is
                // off those views are not touched and keep the last text written to them.
                if (playerActivity.geekMode) {
                    // i2 stays 0 and is used for both numbers of the YouTube frames line, since no
                    // decoder counters are read on that path.
                    int i2 = 0;
                    // The host is worked out first because both branches end by showing it in
                    // urlText.
                    try {
                        String streamUrl = playerActivity.streamUrl;
                        // An unset streamUrl throws UninitializedPropertyAccessException, a
                        // RuntimeException, so the catch below turns it into the placeholder "---"
                        // instead of ending the pass.
                        if (streamUrl == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("streamUrl");
                            throw null;
                        }
                        String host = Uri.parse(streamUrl).getHost();
                        str = host == null ? "---" : host.replace("www.", "");
                    } catch (Exception unused) {
                        str = "---";
                    }
                    // YouTube playback fills the same views with what is known without ExoPlayer:
                    // viewport size, volume and identifiers, with frames, resolution and codecs
                    // set to fixed values.
                    if (playerActivity.isYoutube) {
                        PlayerBinding playerBinding12 = playerActivity.binding;
                        if (playerBinding12 != null) {
                            StringBuilder sb = new StringBuilder();
                            // The viewport is the on-screen size of videoView in pixels, written
                            // as width, an x, then height, for example 1920x1080; a view not yet
                            // laid out reports 0x0.
                            sb.append(playerBinding12.videoView.getWidth());
                            sb.append('x');
                            PlayerBinding playerBinding13 = playerActivity.binding;
                            if (playerBinding13 != null) {
                                sb.append(playerBinding13.videoView.getHeight());
                                String sb2 = sb.toString();
                                PlayerBinding playerBinding14 = playerActivity.binding;
                                if (playerBinding14 != null) {
                                    playerBinding14.viewportText.setText(playerActivity.getString(R.string.geek_viewport, sb2));
                                    PlayerBinding playerBinding15 = playerActivity.binding;
                                    if (playerBinding15 != null) {
                                        // The same zero is passed twice, so on this path the
                                        // frames line always reads zero rendered and zero dropped.
                                        playerBinding15.framesText.setText(playerActivity.getString(R.string.geek_frames, Integer.valueOf(i2), Integer.valueOf(i2)));
                                        PlayerBinding playerBinding16 = playerActivity.binding;
                                        if (playerBinding16 != null) {
                                            // Resolution is always the no-data text here, placed
                                            // into the geek_resolution template.
                                            playerBinding16.resolutionText.setText(playerActivity.getString(R.string.geek_resolution, playerActivity.getString(R.string.geek_no_data)));
                                            float f = playerActivity.maxVolume;
                                            // Volume is currentVolume as a percent of maxVolume,
                                            // truncated toward zero by the int cast: 7 of 15 gives
                                            // 46.67, shown as 46.
                                            int i8 = (int) (((((float) playerActivity.currentVolume) / f) * 100.0f) + 0.0f);
                                            PlayerBinding playerBinding17 = playerActivity.binding;
                                            if (playerBinding17 != null) {
                                                playerBinding17.volumeText.setText(playerActivity.getString(R.string.geek_volume, Integer.valueOf(i8)));
                                                PlayerBinding playerBinding18 = playerActivity.binding;
                                                if (playerBinding18 != null) {
                                                    // Codecs are a fixed label for both video and audio,
                                                    // since no format objects are read on this path.
                                                    playerBinding18.codecsText.setText(playerActivity.getString(R.string.geek_codecs, "YouTube / YouTube"));
                                                    PlayerBinding playerBinding19 = playerActivity.binding;
                                                    if (playerBinding19 != null) {
                                                        TextView infoView = playerBinding19.infoText;
                                                        String videoId = playerActivity.videoId;
                                                        // Shows the video id, or N/A when it is null, with
                                                        // the resume point in seconds: id v1 and
                                                        // resumeSecond 42 give "ID: v1 (42s)".
                                                        infoView.setText("ID: " + (videoId == null ? "N/A" : videoId) + " (" + playerActivity.resumeSecond + "s)");
                                                        // The position is one-based: spareLevel 0 in a
                                                        // three-item playlist gives 1/3. Both operands left
                                                        // of the first string are ints, so spareLevel + 1 is
                                                        // added before concatenation and gives 1, not 01. An
                                                        // empty playlist shows the no-data text.
                                                        String string = !playerActivity.playlist.isEmpty() ? playerActivity.spareLevel + 1 + "/" + playerActivity.playlist.size() : playerActivity.getString(R.string.geek_no_data);
                                                        PlayerBinding playerBinding20 = playerActivity.binding;
                                                        if (playerBinding20 != null) {
                                                            // The "Playlist: " prefix is a literal rather than a
                                                            // string resource.
                                                            playerBinding20.playlistText.setText("Playlist: ".concat(string));
                                                            PlayerBinding playerBinding21 = playerActivity.binding;
                                                            if (playerBinding21 != null) {
                                                                // urlText gets the host worked out above, or "---".
                                                                playerBinding21.urlText.setText(playerActivity.getString(R.string.geek_url, str));
                                                            } else {
                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                throw null;
                                                            }
                                                        } else {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    } else {
                        // ExoPlayer playback reads formats and counters from the player; a null
                        // player leaves each of them null, and each is then reported as no data
                        // rather than stopping the pass.
                        ExoPlayer exoPlayer2 = playerActivity.player;
                        Format format;
                        if (exoPlayer2 != null) {
                            // The video format is read once and reused for resolution, codecs and
                            // bitrate below, so all three describe the same format.
                            format = exoPlayer2.getVideoFormat();
                        } else {
                            format = null;
                        }
                        PlayerBinding playerBinding22 = playerActivity.binding;
                        if (playerBinding22 != null) {
                            StringBuilder sb3 = new StringBuilder();
                            // On this path the viewport is measured on playerView instead of
                            // videoView, with the same width x height text.
                            sb3.append(playerBinding22.playerView.getWidth());
                            sb3.append('x');
                            PlayerBinding playerBinding23 = playerActivity.binding;
                            if (playerBinding23 != null) {
                                sb3.append(playerBinding23.playerView.getHeight());
                                String sb4 = sb3.toString();
                                PlayerBinding playerBinding24 = playerActivity.binding;
                                if (playerBinding24 != null) {
                                    playerBinding24.viewportText.setText(playerActivity.getString(R.string.geek_viewport, sb4));
                                    ExoPlayer exoPlayer3 = playerActivity.player;
                                    DecoderCounters decoderCounters;
                                    if (exoPlayer3 != null) {
                                        // When the player is null or returns no counters, the
                                        // frames line below is not updated and keeps its previous
                                        // text rather than being cleared.
                                        decoderCounters = exoPlayer3.getVideoDecoderCounters();
                                    } else {
                                        decoderCounters = null;
                                    }
                                    if (decoderCounters != null) {
                                        PlayerBinding playerBinding25 = playerActivity.binding;
                                        if (playerBinding25 != null) {
                                            // Frames shows rendered output buffers first and
                                            // dropped buffers second: 3000 rendered and 12 dropped
                                            // fill the template's two numbers in that order.
                                            playerBinding25.framesText.setText(playerActivity.getString(R.string.geek_frames, Integer.valueOf(decoderCounters.renderedOutputBufferCount), Integer.valueOf(decoderCounters.droppedBufferCount)));
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    }
                                    String str2;
                                    // Width and height must both be positive to be printed; a
                                    // missing format or an unset dimension, which Format holds as
                                    // Format.NO_VALUE (-1), shows the no-data text. A 1280 by 720
                                    // format shows 1280x720.
                                    if (format == null || format.width <= 0 || format.height <= 0) {
                                        str2 = playerActivity.getString(R.string.geek_no_data);
                                    } else {
                                        str2 = format.width + "x" + format.height;
                                    }
                                    PlayerBinding playerBinding26 = playerActivity.binding;
                                    if (playerBinding26 != null) {
                                        playerBinding26.resolutionText.setText(playerActivity.getString(R.string.geek_resolution, str2));
                                        float f2 = playerActivity.maxVolume;
                                        // Same percent calculation as on the YouTube path: the
                                        // share of maxVolume times 100, truncated by the int cast.
                                        int i9 = (int) (((((float) playerActivity.currentVolume) / f2) * 100.0f) + 0.0f);
                                        PlayerBinding playerBinding27 = playerActivity.binding;
                                        if (playerBinding27 != null) {
                                            playerBinding27.volumeText.setText(playerActivity.getString(R.string.geek_volume, Integer.valueOf(i9)));
                                            String videoCodecs = format == null ? null : format.codecs;
                                            // A codec string keeps only the part after its last
                                            // slash, or all of it when there is none, upper-cased
                                            // with Locale.ROOT so the result does not depend on
                                            // the device language: avc1.64001f becomes
                                            // AVC1.64001F.
                                            String uppercase = videoCodecs == null ? playerActivity.getString(R.string.geek_no_data) : StringsKt.substringAfterLast(videoCodecs, "/", videoCodecs).toUpperCase(Locale.ROOT);
                                            ExoPlayer exoPlayer4 = playerActivity.player;
                                            Format format2;
                                            if (exoPlayer4 != null) {
                                                // The audio format is read the same way; a null
                                                // player or a null audio format gives the no-data
                                                // text for the audio half.
                                                format2 = exoPlayer4.getAudioFormat();
                                            } else {
                                                format2 = null;
                                            }
                                            String audioCodecs = format2 == null ? null : format2.codecs;
                                            String uppercase2 = audioCodecs == null ? playerActivity.getString(R.string.geek_no_data) : StringsKt.substringAfterLast(audioCodecs, "/", audioCodecs).toUpperCase(Locale.ROOT);
                                            PlayerBinding playerBinding28 = playerActivity.binding;
                                            if (playerBinding28 != null) {
                                                // Both halves are joined with " / " into one codecs
                                                // line, video first, then audio.
                                                playerBinding28.codecsText.setText(playerActivity.getString(R.string.geek_codecs, uppercase + " / " + uppercase2));
                                                Float bitrate;
                                                // Format.bitrate is in bits per second with NO_VALUE
                                                // as -1, hence the greater-than-zero check; dividing
                                                // by one million gives megabits per second, so
                                                // 2,500,000 becomes 2.5.
                                                if (format != null && format.bitrate > 0) {
                                                    bitrate = format.bitrate / 1000000.0f;
                                                } else {
                                                    bitrate = null;
                                                }
                                                // The boxed Float is null exactly when no bitrate
                                                // was found, which selects the no-data text.
                                                String string2 = bitrate != null ? playerActivity.getString(R.string.geek_bitrate_format, bitrate) : playerActivity.getString(R.string.geek_no_data);
                                                PlayerBinding playerBinding29 = playerActivity.binding;
                                                if (playerBinding29 != null) {
                                                    // On this path infoText carries the connection
                                                    // bitrate, whereas the YouTube path puts the video
                                                    // id in the same view.
                                                    playerBinding29.infoText.setText(playerActivity.getString(R.string.geek_connection, string2));
                                                    ExoPlayer exoPlayer5 = playerActivity.player;
                                                    float bufferSeconds = 0.0f;
                                                    if (exoPlayer5 != null) {
                                                        // Buffer ahead is the buffered position minus the
                                                        // current position in milliseconds; only a positive
                                                        // difference counts, so 4500 becomes 4.5 seconds and
                                                        // zero or less stays 0.
                                                        long buffered = exoPlayer5.getBufferedPosition() - exoPlayer5.getCurrentPosition();
                                                        if (buffered > 0) {
                                                            bufferSeconds = buffered / 1000.0f;
                                                        }
                                                    }
                                                    PlayerBinding playerBinding30 = playerActivity.binding;
                                                    if (playerBinding30 != null) {
                                                        // playlistText is reused here, so on this path the
                                                        // view shows buffered seconds instead of a playlist
                                                        // position.
                                                        playerBinding30.playlistText.setText(playerActivity.getString(R.string.geek_buffer, Float.valueOf(bufferSeconds)));
                                                        PlayerBinding playerBinding31 = playerActivity.binding;
                                                        if (playerBinding31 != null) {
                                                            // The host line is written last in both branches.
                                                            playerBinding31.urlText.setText(playerActivity.getString(R.string.geek_url, str));
                                                        } else {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    }
                }
                // Re-posting comes after all updates and happens even when geek mode is off, so
                // the one-second loop continues whatever the mode; an unset binding here throws
                // before posting, which ends the loop.
                PlayerBinding playerBinding32 = playerActivity.binding;
                if (playerBinding32 != null) {
                    playerBinding32.root.postDelayed(this, 1000);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            // Case 1 refreshes the clock and reschedules itself on the activity's clockHandler
            // rather than on a view.
            case 1:
                playerActivity.updateClock();
                // The delay counts from the end of this pass, so each tick lands a minute plus the
                // pass's run time after the last one and does not align to minute boundaries.
                playerActivity.clockHandler.postDelayed(this, 60000);
                return;
            /* VOD progress, back in the build with a screen that opens the phone player in VOD mode:
            default:
                // The progress bar updates only in VOD mode with a player and a positive duration.
                // Otherwise this pass does nothing but re-post.
                if (playerActivity.vodMode) {
                    ExoPlayer exoPlayer6 = playerActivity.player;
                    if (exoPlayer6 != null) {
                        long currentPosition = exoPlayer6.getCurrentPosition();
                        ExoPlayer exoPlayer7 = playerActivity.player;
                        if (exoPlayer7 != null) {
                            long duration = exoPlayer7.getDuration();
                            // A duration of 0 or less is skipped, which also avoids dividing by
                            // zero below.
                            if (duration > 0) {
                                PlayerBinding playerBinding33 = playerActivity.binding;
                                if (playerBinding33 != null) {
                                    // Progress is in thousandths: position 90,000 of duration
                                    // 3,600,000 gives 25. currentPosition * 1000 is computed in
                                    // long, so it cannot overflow for any real media length.
                                    playerBinding33.progressBar.setMax(1000);
                                    PlayerBinding playerBinding34 = playerActivity.binding;
                                    if (playerBinding34 != null) {
                                        playerBinding34.progressBar.setProgress((int) ((currentPosition * 1000) / duration));
                                        // Remaining time is split into whole minutes and seconds
                                        // with no hour part. 3,510,000 ms gives 58 and 30, shown
                                        // as "-58:30", and two hours remaining shows "-120:00".
                                        long j = duration - currentPosition;
                                        int i11 = (int) (j / 60000);
                                        int i12 = (int) ((j % 60000) / 1000);
                                        PlayerBinding playerBinding35 = playerActivity.binding;
                                        if (playerBinding35 != null) {
                                            TextView textView = playerBinding35.remainingText;
                                            Object[] objArr = new Object[2];
                                            objArr[0] = Integer.valueOf(i11);
                                            objArr[1] = Integer.valueOf(i12);
                                            textView.setText(String.format("-%d:%02d", Arrays.copyOf(objArr, 2)));
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            }
                        }
                    }
                }
                // The job is re-posted on uiHandler even when nothing was updated, so the loop
                // keeps polling for VOD mode.
                playerActivity.uiHandler.postDelayed(this, 1000);
                return;
            */
            default:
                // Any other which value ends here without re-posting, so a task built with such a
                // code does nothing and runs only once per post.
                return;
        }
    }
}
