package unnamed;

import android.util.Log;

import java.util.List;

import org.quarerix.app.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tag 0 receives the channel list, tag 1 the EPG. A failed request is retried once at the fallback
 * URL; when that fails too, the channel list shows the fetch error and the EPG is left out.
 */
public final class ResponseCallback implements Callback {
    public final MainActivity activity;
    public final String fallbackUrl;
    public final int type;

    public ResponseCallback(MainActivity activity, String fallbackUrl, int i) {
        this.activity = activity;
        this.fallbackUrl = fallbackUrl;
        this.type = i;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            onFailure(call, new java.io.IOException("HTTP " + response.code()));
        } else if (type == 0) {
            MainActivity.handleChannelsResponse(activity, response);
        } else if (response.body() != null) {
            MainActivity.applyEpgToChannels(activity, (List) response.body());
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        Log.w("MainActivity", "Request failed: " + call.request().url() + ": " + t.getMessage());
        if (fallbackUrl != null) {
            if (type == 0) ApiClient.getService().getChannels(fallbackUrl).enqueue(new ResponseCallback(activity, null, 0));
            else ApiClient.getService().getEPG(fallbackUrl).enqueue(new ResponseCallback(activity, null, 1));
        } else if (type == 0) {
            activity.showFetchError();
        }
    }
}
