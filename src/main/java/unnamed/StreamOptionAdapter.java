/*
 * Backs two kinds of dialog list; which one depends on the constructor used. Mode 0 shows each
 * item in an inflated row, with an icon taken from a parallel array of drawable ids. Mode 1 builds
 * a fresh row for each StreamOption, with a label derived from its format and URL and an optional
 * resolution text. The data field holds the int array in mode 0 and the TVPlayerActivity in mode
 * 1, and getView casts it according to mode.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.quarerix.app.R;
import org.quarerix.app.TVPlayerActivity;
import org.quarerix.app.models.StreamOption;

public final class StreamOptionAdapter extends ArrayAdapter {
    /**
     * 0 for the icon list, 1 for stream options; only the constructors set it.
     */
    public final int mode;
    public final Object data;

    /**
     * The icon array is indexed by item position, so it needs at least as many entries as the
     * list.
     */
    public StreamOptionAdapter(Context context, List list, int[] iArr) {
        super(context, R.layout.item_tv_dialog_option_with_icon, android.R.id.text1, list);
        this.mode = 0;
        this.data = iArr;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        String str;
        switch (this.mode) {
            case 0:
                // The getClass calls act as null checks and throw NullPointerException for a null
                // parent or view.
                viewGroup.getClass();
                view = super.getView(i, view, viewGroup);
                view.getClass();
                ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                imageView.setImageResource(((int[]) this.data)[i]);
                // The color int -1 is opaque white, so every icon is tinted white.
                imageView.setImageTintList(ColorStateList.valueOf(-1));
                return view;
            default:
                viewGroup.getClass();
                // This branch ignores the recycled view and builds a new LinearLayout on every
                // call.
                Object item = getItem(i);
                item.getClass();
                StreamOption streamOption = (StreamOption) item;
                TVPlayerActivity tVPlayerActivity = (TVPlayerActivity) this.data;
                // Numbers come from each option's place in the activity's streamOptions, not in
                // this adapter's list; indexOf matches by equals.
                List list = tVPlayerActivity.streamOptions;
                String url = streamOption.getUrl();
                if (url == null) {
                    url = "";
                }
                String format = streamOption.getFormat();
                if (format != null) {
                    str = format.toLowerCase(Locale.ROOT);
                    str.getClass();
                } else {
                    str = "";
                }
                Pair keyValue;
                // Checks run in order and the first match wins. Formats are compared after
                // lowercasing, but URLs are matched case-sensitively. A URL with "twitch.tv" is
                // caught earlier, so the later "twitch" check only sees other twitch URLs.
                if (str.equals("youtube") || url.contains("youtube.com") || url.contains("youtu.be")) {
                    keyValue = new Pair("YouTube", Integer.valueOf(R.drawable.ic_youtube));
                } else if (url.contains("twitch.tv")) {
                    keyValue = new Pair("Twitch", Integer.valueOf(R.drawable.ic_twitch));
                } else if (url.contains("dailymotion.com")) {
                    keyValue = new Pair("Dailymotion", Integer.valueOf(R.drawable.ic_play_circle));
                } else if (url.contains("vimeo.com")) {
                    keyValue = new Pair("Vimeo", Integer.valueOf(R.drawable.ic_play_circle));
                } else if (url.contains("facebook.com")) {
                    keyValue = new Pair("Facebook", Integer.valueOf(R.drawable.ic_facebook));
                } else if (url.contains("twitch") || str.equals("stream")) {
                    keyValue = new Pair(tVPlayerActivity.getString(R.string.stream_label), Integer.valueOf(R.drawable.ic_play_circle));
                } else if (str.equals("dash") || url.contains(".mpd")) {
                    keyValue = new Pair(tVPlayerActivity.getString(R.string.dash_label), Integer.valueOf(R.drawable.ic_play_circle));
                } else if (str.equals("hls") || str.equals("m3u8") || url.contains(".m3u8")) {
                    // Numbers this option among the HLS options up to and including it.
                    List preceding = CollectionsKt.take(list, list.indexOf(streamOption) + 1);
                    // The count includes options whose lowercased format is hls or m3u8, or whose
                    // URL contains .m3u8. E.g. for [mp4, hls, youtube, hls] the last option gets
                    // 2. An option missing from the list makes indexOf return -1, so the prefix is
                    // empty and the number is 0.
                    int i2 = 0;
                    if (!preceding.isEmpty()) {
                        Iterator iterator = preceding.iterator();
                        while (iterator.hasNext()) {
                            StreamOption next = (StreamOption) iterator.next();
                            String nextFormat = next.getFormat();
                            String lowerFormat = nextFormat != null ? nextFormat.toLowerCase(Locale.ROOT) : null;
                            if (!java.util.Objects.equals(lowerFormat, "hls") && !java.util.Objects.equals(lowerFormat, "m3u8")) {
                                String nextUrl = next.getUrl();
                                if (nextUrl == null || !nextUrl.contains(".m3u8")) {
                                    continue;
                                }
                            }
                            // The pre-increment check throws ArithmeticException if the count
                            // wraps past Integer.MAX_VALUE.
                            if (++i2 < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                    }
                    keyValue = new Pair(tVPlayerActivity.getString(R.string.emission_label) + " " + i2, Integer.valueOf(R.drawable.ic_play_circle));
                } else {
                    // Any other option gets its 1-based position in streamOptions, or 0 when it is
                    // absent.
                    keyValue = new Pair(tVPlayerActivity.getString(R.string.emission_label) + " " + (tVPlayerActivity.streamOptions.indexOf(streamOption) + 1), Integer.valueOf(R.drawable.ic_play_circle));
                }
                String str2 = (String) keyValue.getFirst();
                LinearLayout linearLayout = new LinearLayout(getContext());
                // 0 means horizontal and 16 centers the children vertically; the padding values
                // are raw pixels.
                linearLayout.setOrientation(0);
                linearLayout.setGravity(16);
                linearLayout.setPadding(32, 24, 32, 24);
                TextView textView = new TextView(getContext());
                textView.setText(str2);
                textView.setTextSize(18.0f);
                textView.setTextColor(-1);
                // Zero width with weight 1 lets the title fill all the space left beside the
                // resolution text.
                textView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                linearLayout.addView(textView);
                String res = streamOption.getRes();
                // The resolution text is added only when getRes is non-null and non-empty.
                if (res != null && res.length() != 0) {
                    TextView textView2 = new TextView(getContext());
                    textView2.setText(streamOption.getRes());
                    textView2.setTextSize(12.0f);
                    textView2.setTextColor(-855638017);
                    textView2.setPadding(16, 0, 0, 0);
                    textView2.setTypeface(Typeface.DEFAULT);
                    linearLayout.addView(textView2);
                }
                return linearLayout;
        }
    }

    /**
     * Keeps the activity so getView can read its streamOptions and string resources.
     */
    public StreamOptionAdapter(TVPlayerActivity tVPlayerActivity, List list) {
        super((Context) tVPlayerActivity, android.R.layout.simple_list_item_1, list);
        this.mode = 1;
        this.data = tVPlayerActivity;
    }
}
