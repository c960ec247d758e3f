package unnamed;

import org.quarerix.app.GuideActivity;

import retrofit2.Response;

/** Tag 4: the official list fetched ahead (ol.l), handed to the guide's load like a fresh response. */
public final class k4 implements Runnable {
    public final int a;
    public final GuideActivity b;
    public final Response c;
    public final int type;

    public k4(int generation, GuideActivity activity, Response response, int i) {
        a = generation;
        b = activity;
        c = response;
        type = i;
    }

    @Override
    public final void run() {
        n9.deliver(b, a, c);
    }
}
