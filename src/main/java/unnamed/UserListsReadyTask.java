package unnamed;

import org.quarerix.app.GuideActivity;

/** Tag 0: hands the parsed user lists to the guide's load that asked for them. */
public final class UserListsReadyTask implements Runnable {
    public final GuideActivity activity;
    public final UserLists lists;
    public final int generation;
    public final int type;

    public UserListsReadyTask(GuideActivity activity, UserLists result, int generation, int i) {
        this.activity = activity;
        lists = result;
        this.generation = generation;
        type = i;
    }

    @Override
    public final void run() {
        activity.onCustomChannelsLoaded(lists, generation);
    }
}
