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
    public final GuideActivity a;

    public M3uFilePickedCallback(int i, GuideActivity activity) {
        type = i;
        a = activity;
    }

    @Override
    public final void onActivityResult(Uri uri) {
        if (uri == null) return;
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            String text = new String(ByteStreamsKt.readBytes(in), java.nio.charset.StandardCharsets.UTF_8);
            a.onCustomChannelsLoaded(new UserLists(CustomLists.parse(text), Collections.emptyList()), a.loadGeneration);
        } catch (Exception e) {
            a.onCustomChannelsLoaded(new UserLists(Collections.emptyList(), Collections.singletonList(uri.toString())), a.loadGeneration);
        }
    }
}
