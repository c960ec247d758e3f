/*
 * Receives an EPG list from Retrofit and routes it by tag. Tag 13 copies the current channel's
 * events into the TV player and asks it to refresh its progress. Other tags look for the entry
 * matching the channel page's epg_id, then cache and list its events, or else hide the loading
 * view, guide title and guide list.
 */
package unnamed;

import android.view.View;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.R;
import org.quarerix.app.TVPlayerActivity;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.EPG;
import org.quarerix.app.models.Event;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tag 16: the channel page's guide from url_epg_json: the EPG whose name is the channel's epg_id
 * is cached in the view model and listed; none, or a failed load, hides the guide. Tag 13: the TV
 * player's info bar takes the channel's events and shows what is on now and next.
 */
public final class EpgCallback implements Callback<List<EPG>> {
    public final ChannelDetailActivity activity;
    public final ChannelModel channel;
    public final int type;
    public final TVPlayerActivity player;

    public EpgCallback(ChannelDetailActivity activity, ChannelModel channel, int type, boolean unused) {
        this.activity = activity;
        this.channel = channel;
        this.type = type;
        this.player = null;
    }

    public EpgCallback(int type, TVPlayerActivity player) {
        this.activity = null;
        this.channel = null;
        this.type = type;
        this.player = player;
    }

    @Override
    public final void onResponse(Call<List<EPG>> call, Response<List<EPG>> response) {
        List<EPG> body = response.body();
        if (type == 13) {
            ChannelModel current = player.currentChannel;
            // A null body counts as an empty list. A later matching entry overwrites an earlier
            // one, and with no match epgEvents keeps its previous value.
            for (EPG epg : body != null ? body : java.util.Collections.<EPG>emptyList()) {
                if (current != null && Intrinsics.areEqual(epg.getName(), current.getEpg_id())) {
                    player.epgEvents = epg.getEvents();
                }
            }
            // Called even when nothing matched, so the info bar refreshes from whatever events the
            // player already holds.
            player.updateEpgProgress(null);
            return;
        }
        if (response.isSuccessful() && body != null) {
            for (EPG epg : body) {
                if (Intrinsics.areEqual(epg.getName(), channel.getEpg_id())) {
                    List<Event> events = epg.getEvents();
                    activity.viewModel.cachedEpgEvents = events;
                    hide(R.id.loading_epg_container);
                    activity.showEpgList(events);
                    return;
                }
            }
        }
        // A non-success status, a null body or no matching name all end in the same hiding as a
        // network failure.
        onFailure(call, null);
    }

    @Override
    public final void onFailure(Call<List<EPG>> call, Throwable t) {
        // The player path ignores failures and leaves its info bar as it was.
        if (type == 13) return;
        hide(R.id.loading_epg_container);
        hide(R.id.text_programacion);
        activity.epgRecyclerView.setVisibility(View.GONE);
    }

    private void hide(int id) {
        View view = activity.findViewById(id);
        if (view != null) view.setVisibility(View.GONE);
    }
}
