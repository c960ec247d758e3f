package unnamed;

import android.content.Context;

import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.ExoPlayer;

import org.quarerix.app.R;

/** The guide's EPG address, and the mini player's audio: a film's, giving way when another app takes the sound. */
public final class GuideMedia {
    public static String epgUrl(Context context) {
        return context.getString(R.string.url_epg_json);
    }

    public static void applyAudio(Context context, ExoPlayer player) {
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(androidx.media3.common.C.USAGE_MEDIA)
                .setContentType(androidx.media3.common.C.AUDIO_CONTENT_TYPE_MOVIE).build(), true);
    }
}
