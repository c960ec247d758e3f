package unnamed;

import android.content.Context;

import org.quarerix.app.R;

/** The text of a playback error: the given message, or the generic one, with the channel's web page to try when it has one. */
public final class PlaybackErrorText {
    public static String of(Context context, String message, String web) {
        String text = message != null ? message : context.getString(R.string.stream_unavailable_reasons);
        return web == null || web.isEmpty() ? text : text + "\n" + web;
    }
}
