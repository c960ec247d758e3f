package unnamed;

import org.quarerix.app.GuideActivity;

import retrofit2.Response;

/** Tag 4: the official list fetched ahead (ChannelPrefetch.officialResponse), handed to the guide's load like a fresh response. */
public final class PrefetchedListTask implements Runnable {
    public final int a;
    public final GuideActivity b;
    public final Response c;
    public final int type;

    public PrefetchedListTask(int generation, GuideActivity activity, Response response, int i) {
        a = generation;
        b = activity;
        c = response;
        type = i;
    }

    @Override
    public final void run() {
        OfficialListCallback.deliver(b, a, c);
    }
}
