package unnamed;

import java.io.IOException;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.models.TVResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The guide's official list: a response of the load that is still current (generation) is shown; a failure
 * asks the fallback address once, and then shows the empty state with its retry.
 */
public final class OfficialListCallback implements Callback<TVResponse> {
    public final int generation;
    public final GuideActivity activity;
    public final String fallbackUrl;

    public OfficialListCallback(int generation, GuideActivity activity, String fallbackUrl) {
        this.generation = generation;
        this.activity = activity;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public final void onResponse(Call<TVResponse> call, Response<TVResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            deliver(activity, generation, response);
        } else {
            onFailure(call, new IOException("HTTP " + response.code()));
        }
    }

    @Override
    public final void onFailure(Call<TVResponse> call, Throwable t) {
        if (generation != activity.loadGeneration) return;
        if (fallbackUrl != null) {
            ApiClient.getService().getChannels(fallbackUrl).enqueue(new OfficialListCallback(generation, activity, null));
        } else {
            activity.showEmptyState();
        }
    }

    /** A list for the load of that generation: the clock check on its Date, then the grid and its EPG. */
    public static void deliver(GuideActivity activity, int generation, Response response) {
        if (generation != activity.loadGeneration) return;
        activity.checkClockSkew(response.headers());
        activity.flattenChannels((TVResponse) response.body());
        activity.renderGrid();
        activity.loadEpg();
    }
}
