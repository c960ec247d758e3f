package unnamed;

import java.util.List;

import org.quarerix.app.GuideActivity;

import retrofit2.Response;

/** Tag 0: fetches the guide's EPG; the rows are built again with it, and the TV panel leaves its skeleton. */
public final class EpgFetchTask implements Runnable {
    public final GuideActivity a;
    public final int type;
    public final String b;

    public EpgFetchTask(GuideActivity activity, int i, String url) {
        a = activity;
        type = i;
        b = url;
    }

    @Override
    public final void run() {
        List epg = null;
        try {
            Response<List<org.quarerix.app.models.EPG>> response = ApiClient.getService().getEPG(b).execute();
            if (response.isSuccessful()) epg = response.body();
        } catch (Exception e) {
            android.util.Log.w("GuideActivity", "EPG: " + e.getMessage());
        }
        List result = epg;
        a.runOnUiThread(() -> {
            a.programLoading = false;
            if (result != null) {
                a.channelGroups = result;
                if (!a.allChannels.isEmpty()) a.renderGrid();
            }
            if (a.isTvMode() && a.currentChannel != null) a.showCurrentProgram(a.currentChannel);
        });
    }
}
