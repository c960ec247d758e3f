/*
 * OkHttp callback that reads the plain-text body on the network thread and keeps each non-blank
 * line, trimmed. It joins the lines with a bullet separator and sets the result on the marquee
 * from the UI thread. A failed request is only logged.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.quarerix.app.SettingsActivity;

/** Tag 15: fills the settings patrons marquee from url_patrons (one name per line). */
public final class ExtractionOutput implements Callback {
    public final int type;
    public final SettingsActivity activity;
    public final TextView marqueeView;

    public ExtractionOutput(SettingsActivity activity, TextView marqueeView, int i, boolean unused) {
        this.type = i;
        this.activity = activity;
        this.marqueeView = marqueeView;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Log.e("PATRONS", "Error fetching patrons", e);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        List<String> names = new ArrayList<>();
        // try-with-resources closes the response on every path. The early return for a non-success
        // status leaves the marquee unchanged.
        try (response) {
            if (!response.isSuccessful()) return;
            for (String line : response.body().string().split("\n")) {
                if (!line.trim().isEmpty()) names.add(line.trim());
            }
        }
        String text = TextUtils.join("   \u2022   ", names);
        activity.runOnUiThread(() -> marqueeView.setText(text));
    }
}
