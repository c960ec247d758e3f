package unnamed;

import android.content.Context;

import org.quarerix.app.R;

import retrofit2.Response;

/**
 * The guide's channels fetched ahead at process start: the official list's response in officialResponse, or the
 * user's lists in userLists. The guide takes a slot once, and only while isFresh(): for a minute.
 */
public final class ChannelPrefetch {
    public static volatile Response officialResponse;
    public static volatile UserLists userLists;
    public static volatile long time;

    public static boolean isFresh() {
        return System.currentTimeMillis() - time < 60000L;
    }

    public static void start(Context context) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            try {
                if (CustomLists.isEnabled(app)) {
                    userLists = CustomLists.download(app);
                } else {
                    officialResponse = ApiClient.getService().getChannels(app.getString(R.string.url_github_tv_json)).execute();
                }
                time = System.currentTimeMillis();
            } catch (Exception e) {
                // No prefetch: the guide asks for itself.
            }
        }).start();
    }
}
