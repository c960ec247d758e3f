package unnamed;

import android.view.View;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.R;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.EPG;
import org.quarerix.app.models.Event;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tag 16: the channel page's guide from url_epg_json: the EPG whose name is the channel's epg_id
 * is cached in the view model and listed; none, or a failed load, hides the guide.
 */
public final class EpgCallback implements Callback<List<EPG>> {
    public final ChannelDetailActivity activity;
    public final ChannelModel channel;
    public final int type;

    public EpgCallback(ChannelDetailActivity activity, ChannelModel channel, int type, boolean unused) {
        this.activity = activity;
        this.channel = channel;
        this.type = type;
    }

    @Override
    public final void onResponse(Call<List<EPG>> call, Response<List<EPG>> response) {
        List<EPG> body = response.body();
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
        onFailure(call, null);
    }

    @Override
    public final void onFailure(Call<List<EPG>> call, Throwable t) {
        hide(R.id.loading_epg_container);
        hide(R.id.text_programacion);
        activity.epgRecyclerView.setVisibility(View.GONE);
    }

    private void hide(int id) {
        View view = activity.findViewById(id);
        if (view != null) view.setVisibility(View.GONE);
    }
}
