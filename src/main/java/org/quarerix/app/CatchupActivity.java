/*
 * A channel's catch-up ("A la carta"): its provider's programmes of the last days, under day
 * headers, newest first. A programme plays through CatchupLauncher; the legal notice is
 * NavigationClickListener case 0.
 */
package org.quarerix.app;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.quarerix.app.models.CatchupConfig;
import org.quarerix.app.models.ChannelModel;

import unnamed.AtresmediaProvider;
import unnamed.CatchupEntry;
import unnamed.CatchupEntryItem;
import unnamed.CatchupLauncher;
import unnamed.CatchupVideo;
import unnamed.ContentAdapter;
import unnamed.HeaderItem;
import unnamed.MediasetProvider;
import unnamed.MultiTaskRunnable;
import unnamed.NavigationClickListener;
import unnamed.RtveProvider;
import unnamed.SortComparator;

public final class CatchupActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS = 0;

    public ChannelModel channel;
    /**
     * The one list the adapter shows; show() empties and refills it in place, so the adapter never
     * needs a new list.
     */
    public final ArrayList<CatchupEntry> items = new ArrayList<>();
    public ContentAdapter adapter;
    public RecyclerView recyclerView;
    public View progress;
    public TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catchup);
        // The ChannelModel passed as the CHANNEL_DATA serializable extra; its name and catch-up
        // config drive the rest of the screen.
        channel = (ChannelModel) getIntent().getSerializableExtra("CHANNEL_DATA");
        ((TextView) findViewById(R.id.tvCatchupChannel)).setText(channel.getName());
        findViewById(R.id.btnCatchupLegal).setOnClickListener(new NavigationClickListener(0, this));
        progress = findViewById(R.id.pbCatchup);
        emptyView = findViewById(R.id.tvCatchupEmpty);
        recyclerView = findViewById(R.id.rvCatchup);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The launcher is made before the adapter it refreshes, so it reaches it through the ref.
        Ref.ObjectRef<ContentAdapter> repository = new Ref.ObjectRef<>();
        // The launcher is given the empty ref; the next line fills it, so by the time a row is
        // clicked the launcher can reach this adapter.
        adapter = new ContentAdapter(items, new CatchupLauncher(this, channel, repository, 0));
        repository.element = adapter;
        recyclerView.setAdapter(adapter);
        // Read on the main thread; a null config yields no videos, and entries() then falls back
        // to a 7-day window with no filter.
        CatchupConfig config = channel.getCatchup();
        // Loading and row building run on a plain background thread; only the results are posted
        // back with runOnUiThread.
        new Thread(() -> {
            List<CatchupVideo> videos = config == null ? CollectionsKt.emptyList() : loadVideos(config);
            ArrayList<CatchupEntry> rows = entries(this, videos, config, System.currentTimeMillis());
            // Posted even when empty, so the progress indicator is always hidden once loading
            // ends.
            runOnUiThread(() -> show(rows));
            // An empty result also posts the no-data text, with the empty view and action 13, to
            // MultiTaskRunnable.
            if (rows.isEmpty()) {
                Ref.ObjectRef<String> displayText = new Ref.ObjectRef<>();
                displayText.element = getString(R.string.catchup_no_data);
                runOnUiThread(new MultiTaskRunnable(emptyView, 13, displayText));
            }
        }).start();
    }

    /** The provider's programmes, the day slots of the TV player's catch-up dialog (MediaLoadCoroutine's last case). */
    static List<CatchupVideo> loadVideos(CatchupConfig config) {
        // An unknown provider gets an empty list, which shows as the empty state.
        switch (config.getProvider()) {
            case "atresmedia":
                return AtresmediaProvider.getDaySlots(config.getChannelId());
            case "mediaset":
                // Mediaset and RTVE are also given the configured number of days; Atresmedia gets
                // only the channel id.
                return MediasetProvider.getDaySlots(config.getChannelId(), config.getDays());
            case "rtve":
                return RtveProvider.fetchSchedule(config.getChannelId(), config.getDays());
            default:
                return CollectionsKt.emptyList();
        }
    }

    /**
     * The rows: programmes already aired within the last days (matching topicFilter in title or
     * description, where set), newest first, each day under a header with its programme count.
     */
    public static ArrayList<CatchupEntry> entries(Context context, List<CatchupVideo> videos, CatchupConfig config, long now) {
        String filter = config == null ? null : config.getTopicFilter();
        // Window start: with days = 2, since = now − 2 × 86 400 000 ms = now − 172 800 000 ms.
        long since = now - (config == null ? 7 : config.getDays()) * DateUtils.DAY_IN_MILLIS;
        List<CatchupVideo> kept = new ArrayList<>();
        for (CatchupVideo video : videos) {
            // Both ends are inclusive: a programme dated exactly now or exactly since is kept;
            // later (not yet aired) or earlier ones are dropped.
            if (video.pubDateMs > now || video.pubDateMs < since) continue;
            // Case-insensitive match (the true argument); a null or empty filter keeps every
            // programme in the window.
            if (filter != null && !filter.isEmpty() && !StringsKt.contains(video.title, filter, true)
                    && !StringsKt.contains(video.description, filter, true)) continue;
            kept.add(video);
        }
        // sortedWith returns a new list. The grouping below starts a header whenever the day key
        // changes, so it relies on one day's programmes being adjacent in this order.
        kept = CollectionsKt.sortedWith(kept, new SortComparator(21));
        ArrayList<CatchupEntry> rows = new ArrayList<>();
        // Day keys use the default time zone, so programmes group by local calendar day and keys
        // are compared as strings.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Index of the current day's header row; -1 until the first programme.
        int headerAt = -1;
        int count = 0;
        String current = null;
        for (CatchupVideo video : kept) {
            String key = day.format(new Date(video.pubDateMs));
            if (!key.equals(current)) {
                current = key;
                headerAt = rows.size();
                count = 0;
                // A null placeholder reserves the header's position ahead of the day's programmes;
                // it is replaced on every programme of that day.
                rows.add(null);
            }
            count++;
            // The header is rebuilt with the running count, so after the day's last programme it
            // holds the total: three programmes set it with 1, then 2, then 3.
            rows.set(headerAt, new HeaderItem(dayTitle(context, key, day, now, video.pubDateMs), context.getResources().getQuantityString(R.plurals.catchup_count, count, count)));
            rows.add(new CatchupEntryItem(video, time.format(new Date(video.pubDateMs))));
        }
        return rows;
    }

    /**
     * Today and yesterday are detected by comparing the local day key with now and with now minus
     * exactly one day; any other day gets a full Spanish weekday, day number and month name.
     */
    static String dayTitle(Context context, String key, SimpleDateFormat day, long now, long when) {
        if (key.equals(day.format(new Date(now)))) return context.getString(R.string.catchup_today);
        if (key.equals(day.format(new Date(now - DateUtils.DAY_IN_MILLIS)))) return context.getString(R.string.catchup_yesterday);
        return new SimpleDateFormat("EEEE d 'de' MMMM", new Locale("es", "ES")).format(new Date(when));
    }

    /**
     * Must run on the main thread: it changes the adapter's list and then notifies it.
     */
    void show(ArrayList<CatchupEntry> rows) {
        progress.setVisibility(View.GONE);
        items.clear();
        items.addAll(rows);
        adapter.notifyDataSetChanged();
    }
}
