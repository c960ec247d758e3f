package unnamed;

import org.quarerix.app.GuideActivity;

/** Tag 0: hands the parsed user lists to the guide's load that asked for them. */
public final class UserListsReadyTask implements Runnable {
    public final GuideActivity a;
    public final UserLists b;
    public final int c;
    public final int type;

    public UserListsReadyTask(GuideActivity activity, UserLists result, int generation, int i) {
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
