package unnamed;

import org.quarerix.app.GuideActivity;

import retrofit2.Response;

/** Tag 4: the official list fetched ahead (ChannelPrefetch.officialResponse), handed to the guide's load like a fresh response. */
public final class PrefetchedListTask implements Runnable {
    public final int generation;
    public final GuideActivity activity;
    public final Response response;
    public final int type;

    public PrefetchedListTask(int generation, GuideActivity activity, Response response, int i) {
        this.generation = generation;
        this.activity = activity;
        this.response = response;
        type = i;
    }

    @Override
    public final void run() {
        OfficialListCallback.deliver(activity, generation, response);
    }
}
