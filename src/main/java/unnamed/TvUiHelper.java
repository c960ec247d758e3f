package unnamed;

import android.content.Context;
import android.text.Html;

/** Text helpers for the TV screens. */
public final class TvUiHelper {
    /** Info texts may carry simple HTML; line breaks are kept. */
    public static CharSequence formatText(Context context, String text) {
        return Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY);
    }
}
