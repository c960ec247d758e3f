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
    public final List a;
    public final List b;
    public final GuideActivity c;

    public GuideRowsBuilder(int i, List groups, List channels, GuideActivity activity) {
        type = i;
        a = groups;
        b = channels;
        c = activity;
    }

    @Override
    public final void run() {
        Map<String, List> events = new HashMap<>();
        for (Object item : a) {
            events.put(((EPG) item).getName(), ((EPG) item).getEvents());
        }
        ArrayList<GuideRow> rows = new ArrayList<>();
        for (Object item : b) {
            ChannelModel channel = (ChannelModel) item;
            List own = channel.getEpg_id() != null ? events.get(channel.getEpg_id()) : null;
            rows.add(new GuideRow(channel, own == null ? Collections.emptyList()
                    : CollectionsKt.sortedWith(own, Comparator.comparingLong(Event::getHi)), null));
        }
        c.runOnUiThread(() -> {
            boolean first = c.channelRows.isEmpty();
            c.channelRows = rows;
            c.loadingChannels = false;
            if (c.loadTimeoutTask != null) c.loadHandler.removeCallbacks(c.loadTimeoutTask);
            c.updateMenuState();
            c.stopLoadingAnimation();
            c.recycler.setVisibility(View.VISIBLE);
            c.applyFilters();
            if (first && c.pendingHorizontalScroll < 0) c.scrollToNow();
            c.redrawGrid();
            if (c.isTvMode() && c.currentChannel != null) c.showCurrentProgram(c.currentChannel);
        });
    }
}
