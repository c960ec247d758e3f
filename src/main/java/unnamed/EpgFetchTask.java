/*
 * Runs a blocking Retrofit fetch of the guide's EPG off the UI thread, then posts the outcome
 * back. On the UI thread it clears programLoading, stores a non-null list in channelGroups and
 * redraws the grid if channels are loaded, and in TV mode refreshes the current channel's
 * programme.
 */
package unnamed;

import java.util.List;

import org.quarerix.app.GuideActivity;

import retrofit2.Response;

/** Tag 0: fetches the guide's EPG; the rows are built again with it, and the TV panel leaves its skeleton. */
public final class EpgFetchTask implements Runnable {
    public final GuideActivity activity;
    public final int type;
    public final String url;

    public EpgFetchTask(GuideActivity activity, int i, String url) {
        this.activity = activity;
        type = i;
        this.url = url;
    }

    @Override
    public final void run() {
        List epg = null;
        try {
            Response<List<org.quarerix.app.models.EPG>> response = ApiClient.getService().getEPG(url).execute();
            // A non-success response or an exception leaves epg null, so the activity keeps its
            // previous channelGroups.
            if (response.isSuccessful()) epg = response.body();
        } catch (Exception e) {
            android.util.Log.w("GuideActivity", "EPG: " + e.getMessage());
        }
        List result = epg;
        activity.runOnUiThread(() -> {
            activity.programLoading = false;
            if (result != null) {
                activity.channelGroups = result;
                if (!activity.allChannels.isEmpty()) activity.renderGrid();
            }
            if (activity.isTvMode() && activity.currentChannel != null) activity.showCurrentProgram(activity.currentChannel);
        });
    }
}
