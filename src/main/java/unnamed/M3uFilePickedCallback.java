/*
 * Reads the picked document whole as UTF-8, parses it with CustomLists.parse and passes the result
 * to the guide under its current load generation. A cancelled pick does nothing.
 */
package unnamed;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import java.io.InputStream;
import java.util.Collections;

import kotlin.io.ByteStreamsKt;

import org.quarerix.app.GuideActivity;

/** Tag 16: an M3U file picked for the guide is shown as the user's list. */
public final class M3uFilePickedCallback implements ActivityResultCallback<Uri> {
    public final int type;
    public final GuideActivity activity;

    public M3uFilePickedCallback(int i, GuideActivity activity) {
        type = i;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Uri uri) {
        // The picker returns null when the user backs out without choosing.
        if (uri == null) return;
        // try-with-resources closes the stream even when reading or parsing throws.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            String text = new String(ByteStreamsKt.readBytes(in), java.nio.charset.StandardCharsets.UTF_8);
            activity.onCustomChannelsLoaded(new UserLists(CustomLists.parse(text), Collections.emptyList()), activity.loadGeneration);
        } catch (Exception e) {
            // Any failure in opening, reading or parsing sends an empty channel list, with the uri
            // string as the only entry of the second list.
            activity.onCustomChannelsLoaded(new UserLists(Collections.emptyList(), Collections.singletonList(uri.toString())), activity.loadGeneration);
        }
    }
}
