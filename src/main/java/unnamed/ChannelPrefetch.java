package unnamed;

import android.content.Context;

import org.quarerix.app.R;

import retrofit2.Response;

/**
 * The guide's channels fetched ahead at process start: the official list's response in l, or the
 * user's lists in m. The guide takes a slot once, and only while p(): for a minute.
 */
public final class ChannelPrefetch {
    public static volatile Response l;
    public static volatile UserLists m;
    public static volatile long time;

    public static boolean p() {
        return System.currentTimeMillis() - time < 60000L;
    }

    public static void q(Context context) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            try {
                if (CustomLists.h(app)) {
                    m = CustomLists.e(app);
                } else {
                    l = ApiClient.getService().getChannels(app.getString(R.string.url_github_tv_json)).execute();
                }
                time = System.currentTimeMillis();
            } catch (Exception e) {
                // No prefetch: the guide asks for itself.
            }
        }).start();
    }
}
