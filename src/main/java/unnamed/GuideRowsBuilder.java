/*
 * Pairs each channel with its EPG entry and packs them into GuideRows, then updates GuideActivity
 * on the UI thread. Channels keep their given order, and each one's programmes are sorted by start
 * time. On the UI thread the rows replace channelRows, the loading state ends, filters are applied
 * and the grid is redrawn.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.EPG;
import org.quarerix.app.models.Event;

/**
 * Tag 15: builds the guide's rows off the UI thread, each channel with the programmes of its EPG
 * entry (epg_id) by start, then shows them: the load ends, the grid is filtered, and a first grid
 * opens on the current time; the TV panel follows.
 */
public final class GuideRowsBuilder implements Runnable {
    public final int type;
    public final List groups;
    public final List channels;
    public final GuideActivity activity;

    public GuideRowsBuilder(int i, List groups, List channels, GuideActivity activity) {
        type = i;
        this.groups = groups;
        this.channels = channels;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Map<String, List> events = new HashMap<>();
        for (Object item : groups) {
            // Keyed by EPG name. When two entries share a name, the later one wins.
            events.put(((EPG) item).getName(), ((EPG) item).getEvents());
        }
        ArrayList<GuideRow> rows = new ArrayList<>();
        for (Object item : channels) {
            ChannelModel channel = (ChannelModel) item;
            // A channel without an epg_id, or with no matching entry, gets an empty programme
            // list.
            List own = channel.getEpg_id() != null ? events.get(channel.getEpg_id()) : null;
            rows.add(new GuideRow(channel, own == null ? Collections.emptyList()
                    : CollectionsKt.sortedWith(own, Comparator.comparingLong(Event::getHi)), null));
        }
        activity.runOnUiThread(() -> {
            // Checked before replacing the rows, so only the first load jumps to the current time.
            boolean first = activity.channelRows.isEmpty();
            activity.channelRows = rows;
            activity.loadingChannels = false;
            // Cancelled so the load timeout doesn't fire after the rows have arrived.
            if (activity.loadTimeoutTask != null) activity.loadHandler.removeCallbacks(activity.loadTimeoutTask);
            activity.updateMenuState();
            activity.stopLoadingAnimation();
            activity.recycler.setVisibility(View.VISIBLE);
            activity.applyFilters();
            // A pending horizontal scroll of 0 or more is kept, so the jump to now is skipped.
            if (first && activity.pendingHorizontalScroll < 0) activity.scrollToNow();
            activity.redrawGrid();
            if (activity.isTvMode() && activity.currentChannel != null) activity.showCurrentProgram(activity.currentChannel);
        });
    }
}
