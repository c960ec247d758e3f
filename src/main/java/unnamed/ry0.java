package unnamed;

import org.quarerix.app.GuideActivity;

/** Tag 0: hands the parsed user lists to the guide's load that asked for them. */
public final class ry0 implements Runnable {
    public final GuideActivity a;
    public final xg1 b;
    public final int c;
    public final int type;

    public ry0(GuideActivity activity, xg1 result, int generation, int i) {
        a = activity;
        b = result;
        c = generation;
        type = i;
    }

    @Override
    public final void run() {
        a.onCustomChannelsLoaded(b, c);
    }
}
