/*
 * Binds a list of channel entries into RecyclerView rows, using either a TV row layout or a card
 * layout fixed at construction. Each bind loads the logo with Glide and fills the program line in
 * one of two ways: a YouTube channel shows a title cached in programTitles or fetched on the
 * executor, and any other channel shows its current EPG program with a progress percentage. It
 * then marks favorites from shared preferences when browseMode is on and attaches click,
 * long-click and focus listeners. getChannels unwraps the ChannelItem entries into their models.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.quarerix.app.R;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.Event;
import org.quarerix.app.models.StreamOption;

public final class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Packed ARGB focus highlight color (0xFF3B82F6) used by both item layouts. */
    public static final int FOCUSED_ACCENT_COLOR = -12877066;


    /**
     * Raw list; onBindViewHolder casts the entry at each bound position to ChannelItem, so any
     * other element type there throws ClassCastException, while getChannels simply skips it.
     */
    public ArrayList channels;
    public final ChannelClickListener listener;
    public final FavoriteListener favoriteListener;
    /**
     * Starts true in the constructor; the favorite star can appear only while this is true.
     */
    public boolean browseMode;
    public boolean dragEnabled = false;
    public boolean favoritesMode;
    public FocusedHolder focusedHolder = null;
    public final boolean tvLayout;
    public final ChannelActionHandler selectionCallback;
    /**
     * Runs the title lookup tasks; a cached pool creates threads on demand and reuses idle ones.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    // Loaded program titles, keyed by YouTube channel id
    public final LinkedHashMap<String, String> programTitles = new LinkedHashMap<String, String>();

    public ChannelAdapter(ArrayList channels, ChannelClickListener listener, FavoriteListener favoriteListener, boolean tvLayout, ChannelActionHandler selectionCallback) {
        this.channels = channels;
        this.listener = listener;
        this.favoriteListener = favoriteListener;
        this.browseMode = true;
        this.tvLayout = tvLayout;
        this.selectionCallback = selectionCallback;
    }

    /**
     * Appends two spaces and places a 28x28 white-tinted icon over the first, for example "News"
     * becomes six characters with the span on index 4 only; if the drawable cannot be loaded, the
     * plain padded string is returned.
     */
    public static CharSequence withYoutubeIcon(Context ctx, String title) {
        String result = (new StringBuilder()).append(title).append("  ").toString();
        SpannableString spannable = new SpannableString(result);
        Drawable d = ctx.getResources().getDrawable(R.drawable.ic_youtube, null);
        if (d != null) {
            int tint = ctx.getColor(android.R.color.white);
            d.setTint(tint);
            d.setBounds(0, 0, 28, 28);
            // The span covers length-2 to length-1, which is the first of the two appended spaces.
            spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), spannable.length() - 2, spannable.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        } else {
            return result;
        }
    }

    @Override
    public final int getItemCount() {
        return this.channels.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Only one view type exists; onCreateViewHolder throws for any other value.
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        if (!(holder instanceof ChannelItemViewHolder)) {
            return;
        }
        
        ChannelModel channel = ((ChannelItem)channels.get(position)).channel;
        ChannelItemViewHolder itemHolder = (ChannelItemViewHolder)holder;
        ImageView imgChannelLogo = itemHolder.imgChannelLogo;
        TextView tvProgramTitle = itemHolder.tvProgramTitle;
        ProgressBar progressBar = itemHolder.progressBar;
        itemHolder.tvName.setText(channel.getName());
        Glide.with(imgChannelLogo.getContext())
            .load(channel.getLogo())
            .placeholder(R.drawable.ic_notification)
            .error(R.drawable.ic_notification)
            .fitCenter()
            .into(imgChannelLogo);

        // Check if the channel has a YouTube option
        boolean hasYouTubeOption = false;
        // Format names are compared lowercased in the root locale, so "HLS", "hls" and "M3U8" all
        // count as HLS.
        boolean hasHlsOption = false;
        for (StreamOption opt : channel.getOptions()) {
            String fmt = opt.getFormat();
            if (fmt != null) {
                String lower = fmt.toLowerCase(Locale.ROOT);
                if (lower.equals("youtube")) hasYouTubeOption = true;
                if (lower.equals("m3u8") || lower.equals("hls")) hasHlsOption = true;
            }
        }
        // A channel counts as YouTube only if no option is HLS: options {youtube, m3u8} take the
        // EPG branch, while {youtube} alone takes this one.
        boolean isYouTubeChannel = !hasHlsOption && hasYouTubeOption;

        if (isYouTubeChannel) {
            // Extract the YouTube channel ID (UC...) from the stream URL
            String channelId = null;
            for (StreamOption opt : channel.getOptions()) {
                // Options of any other format are skipped, and a null URL becomes empty so the
                // matcher finds nothing.
                if (!"youtube".equals(opt.getFormat() != null ? opt.getFormat().toLowerCase(Locale.ROOT) : null)) continue;
                String url = opt.getUrl() != null ? opt.getUrl() : "";
                // The id must be "UC" followed by exactly 22 word characters or hyphens; the first
                // option that matches wins because of the break.
                Matcher m = Pattern.compile("youtube\\.com\\/channel\\/(UC[\\w-]{22})").matcher(url);
                if (m.find()) { channelId = m.group(1); break; }
            }
            // When no option yields an id, the program title shows the no-information text.
            if (channelId != null) {
                final String chId = channelId;
                // Until a title is stored under this id, every bind shows the loading text and
                // submits another task.
                if (programTitles.containsKey(chId)) {
                    String title = Objects.requireNonNull(programTitles.get(chId));
                    tvProgramTitle.setText(withYoutubeIcon(itemView.getContext(), title));
                } else {
                    tvProgramTitle.setText("Cargando...");
                    // The callback is given this adapter, the channel id and the holder being
                    // bound.
                    ChannelTitleCallback callback = new ChannelTitleCallback(this, chId, holder, 1);
                    executor.execute(new ChannelTitleTask(chId, 15, callback));
                }
            } else {
                tvProgramTitle.setText(itemView.getContext().getString(R.string.epg_no_info));
            }
            // YouTube rows never show EPG progress.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        } else {
            // Regular EPG program display
            String currentProgram = channel.getCurrentProgram();
            if (currentProgram != null && !currentProgram.isEmpty()) {
                tvProgramTitle.setText(currentProgram);
            } else {
                tvProgramTitle.setText(itemView.getContext().getString(R.string.epg_no_info));
            }
            // The selected state lets the title scroll if the layout uses marquee ellipsizing.
            tvProgramTitle.setSelected(true);
            // Seconds since the epoch; the event start and end from getHi and getHf are compared
            // against this value.
            long currentTime = System.currentTimeMillis() / 1000L;
            Event currentEvent = channel.getCurrentEvent();
            if (currentEvent != null && currentTime >= currentEvent.getHi() && currentTime <= currentEvent.getHf()) {
                long duration = currentEvent.getHf() - currentEvent.getHi();
                long elapsed = currentTime - currentEvent.getHi();
                // Example: start 1000, end 4600, now 2800 gives duration 3600, elapsed 1800 and 50
                // percent; a zero duration gives 0, and the result is clamped to 0..100.
                int percentage = duration > 0L ? (int)((float)elapsed / (float)duration * 100.0F) : 0;
                progressBar.setProgress(RangesKt.coerceIn(percentage, 0, 100));
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
        }

        Context ctxx = itemView.getContext();
        String prefName = "favorites";
        // The favorites set is read from preferences on every bind, so changes appear the next
        // time a row is bound; a missing key or null set becomes an empty set, and matching is by
        // channel name.
        SharedPreferences prefs = ctxx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String keyx = "favorite_channels";
        Set set = Collections.emptySet();
        Set<String> favoriteChannelNames2 = prefs.getStringSet(keyx, (Set)set);
        if (favoriteChannelNames2 == null) {
            favoriteChannelNames2 = (Set<String>)set;
        }
        Set favoriteChannelNames = favoriteChannelNames2;
        itemHolder.ivFavorite.setVisibility(browseMode && favoriteChannelNames.contains(channel.getName()) ? View.VISIBLE : View.GONE);
        // Listeners are replaced on each bind; the long-click listener keeps the position as it
        // was at bind time.
        itemView.setOnClickListener(new ChannelClickAction(this, 1, channel));
        itemView.setOnLongClickListener(new ChannelLongClickListener(this, position, holder, channel));

        int unfocusedBackground = itemView.getContext().getColor(R.color.background_alt);
        int focusedAccentColor = FOCUSED_ACCENT_COLOR;
        // TV rows are transparent (0) unless focused, and cards use background_alt unless focused;
        // both use the accent when focused, and the focus listeners handle later changes.
        if (this.tvLayout) {
            int bgColor = !itemView.hasFocus() ? 0 : focusedAccentColor;
            itemView.setBackgroundColor(bgColor);
            itemView.setOnFocusChangeListener(new FocusChangeAction(0, itemView));
        } else {
            CardView card = (CardView)itemView;
            int cardColor = !card.hasFocus() ? unfocusedBackground : focusedAccentColor;
            card.setCardBackgroundColor(cardColor);
            card.setOnFocusChangeListener(new CardFocusAction(card, unfocusedBackground, 0));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                int layoutId;
                if (this.tvLayout) {
                    layoutId = R.layout.item_channel_tv;
                } else {
                    layoutId = R.layout.item_channel;
                }
                // Inflated with attachToRoot false because RecyclerView attaches the item view
                // itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                return new ChannelItemViewHolder(Objects.requireNonNull(view));
            default:
                // Only view type 0 is ever produced by getItemViewType.
                throw new IllegalStateException("Invalid view type");
        }
    }

    /**
     * Returns a new list holding the ChannelModel of each ChannelItem entry, in order; other
     * entries are dropped, and an empty source gives an empty list.
     */
    public final List getChannels() {
        ArrayList items = new ArrayList<>();
        for (Object item : this.channels) {
            if (item instanceof ChannelItem) {
                items.add(item);
            }
        }
        ArrayList result = new ArrayList<>(items.size());
        for (Object item : items) {
            result.add(((ChannelItem)item).channel);
        }
        return result;
    }

}
