package unnamed;

import java.io.IOException;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.models.TVResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The guide's official list: a response of the load that is still current (a) is shown; a failure
 * asks the fallback address once, and then shows the empty state with its retry.
 */
public final class OfficialListCallback implements Callback<TVResponse> {
    public final int a;
    public final GuideActivity b;
    public final String c;

    public OfficialListCallback(int generation, GuideActivity activity, String fallbackUrl) {
        a = generation;
        b = activity;
        c = fallbackUrl;
    }

    @Override
    public final void onResponse(Call<TVResponse> call, Response<TVResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            deliver(b, a, response);
        } else {
            onFailure(call, new IOException("HTTP " + response.code()));
        }
    }

    @Override
    public final void onFailure(Call<TVResponse> call, Throwable t) {
        if (a != b.loadGeneration) return;
        if (c != null) {
            ApiClient.getService().getChannels(c).enqueue(new OfficialListCallback(a, b, null));
        } else {
            b.showEmptyState();
        }
    }

    /** A list for the load a: the clock check on its Date, then the grid and its EPG. */
    public static void deliver(GuideActivity activity, int generation, Response response) {
        if (generation != activity.loadGeneration) return;
        activity.checkClockSkew(response.headers());
        activity.flattenChannels((TVResponse) response.body());
        activity.renderGrid();
        activity.loadEpg();
    }
}
