package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.quarerix.app.FavoritesEditActivity;
import org.quarerix.app.TVPlayerActivity;
import org.quarerix.app.models.Ambit;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.Country;
import org.quarerix.app.models.TVResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tag 21: the favourites editor opened before any channel list was loaded. The list fetched from
 * url_tv_json fills ChannelRepository.channels (all countries and ambits in one list), then the
 * editor shows its favourites. Tag 22: the TV player opened by a push message before any channel
 * list was loaded plays the channel the message names.
 */
public final class ChannelsCallback implements Callback<TVResponse> {
    public final int type;
    public final FavoritesEditActivity activity;
    public final TVPlayerActivity player;

    public ChannelsCallback(int i, FavoritesEditActivity activity) {
        this.type = i;
        this.activity = activity;
        this.player = null;
    }

    public ChannelsCallback(int i, TVPlayerActivity player) {
        this.type = i;
        this.activity = null;
        this.player = player;
    }

    @Override
    public final void onResponse(Call<TVResponse> call, Response<TVResponse> response) {
        TVResponse body = response.body();
        if (body == null) {
            onFailure(call, new java.io.IOException("HTTP " + response.code()));
            return;
        }
        List<ChannelModel> channels = new ArrayList<>();
        for (Country country : body.getCountries()) {
            for (Ambit ambit : country.getAmbits()) {
                channels.addAll(ambit.getChannels());
            }
        }
        ChannelRepository.channels = channels;
        if (type == 22) {
            player.playChannelNamed(player.getIntent().getStringExtra("CHANNEL_NAME_TO_PLAY"));
            return;
        }
        activity.loadChannels();
        activity.setupAdapter();
    }

    @Override
    public final void onFailure(Call<TVResponse> call, Throwable t) {
        Log.w("FavoritesEdit", "Channel list failed: " + t.getMessage());
        if (type == 22) player.finish();
    }
}
