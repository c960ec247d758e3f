package unnamed;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.models.TVResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Tag 25: while the guide shows the user's lists, the official list is asked only for its TMDB key. */
public final class TmdbKeyCallback implements Callback<TVResponse> {
    public final int type;
    public final GuideActivity activity;

    public TmdbKeyCallback(int i, GuideActivity activity) {
        type = i;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<TVResponse> call, Response<TVResponse> response) {
        if (response.isSuccessful() && response.body() != null) TmdbKey.save(activity, response.body().getTmdbDefaultKey());
    }

    @Override
    public final void onFailure(Call<TVResponse> call, Throwable t) {
    }
}
