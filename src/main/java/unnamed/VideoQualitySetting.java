package unnamed;

import android.content.Context;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import org.quarerix.app.R;

/** Applies the video quality of the settings (video_quality_key: auto, sd, hd, fullhd) as the largest video size to choose. */
public final class VideoQualitySetting {
    public static void apply(DefaultTrackSelector selector, Context context) {
        String quality = context.getSharedPreferences(context.getString(R.string.shared_prefs_favorites), 0)
                .getString(context.getString(R.string.video_quality_key), "auto");
        int[] size = "sd".equals(quality) ? new int[]{854, 480} : "hd".equals(quality) ? new int[]{1280, 720}
                : "fullhd".equals(quality) ? new int[]{1920, 1080} : null;
        if (size != null) {
            selector.setParameters(selector.getParameters().buildUpon().setMaxVideoSize(size[0], size[1]).build());
        }
    }
}
