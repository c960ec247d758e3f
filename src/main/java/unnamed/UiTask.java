/*
 * Carries up to three untyped arguments to one UI-thread job chosen by type: turning a channel
 * page's YouTube feed into its guide, starting a live video that was found, or showing a push
 * message dialog on MainActivity. Each public constructor fixes the slot order for its job. run()
 * casts first, second and third back according to type, so the constructor used must match the
 * type passed in.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.util.ArrayList;
import java.util.List;

import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.MainActivity;
import org.quarerix.app.R;
import org.quarerix.app.models.Event;

/**
 * Run on the UI thread. 1: the channel page lists its YouTube channel's feed as its guide;
 * 2: the channel page plays the live video found; 11: shows a push message (title, body) inside
 * MainActivity.
 */
public final class UiTask implements Runnable {
    /**
     * Picks the branch in run(). Any value other than 1 or 2 falls through to the message dialog,
     * which expects a MainActivity in first.
     */
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public UiTask(int type, MainActivity activity, String title, String body) {
        this(type, activity, (Object) title, body);
    }

    public UiTask(int type, ChannelDetailActivity activity, YouTubePlayer player, String liveVideoId) {
        this(type, activity, (Object) player, liveVideoId);
    }

    /**
     * The video list goes into second and the last-watched id into third; case 1 reads only first
     * and second.
     */
    public UiTask(int type, String lastWatchedId, ArrayList videos, ChannelDetailActivity activity) {
        this(type, activity, (Object) videos, lastWatchedId);
    }

    private UiTask(int type, Object first, Object second, Object third) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (type) {
            case 1: {
                ChannelDetailActivity activity = (ChannelDetailActivity) first;
                List<Event> events = new ArrayList<>();
                for (Object o : (ArrayList) second) {
                    YoutubeVideo video = (YoutubeVideo) o;
                    // Each video becomes an Event built from its title, info and thumbnail, with
                    // both leading long values left at 0.
                    events.add(new Event(0L, 0L, video.title, video.info, "YouTube", video.thumbnail, null));
                }
                activity.liveEvents = events;
                View loading = activity.findViewById(R.id.loading_epg_container);
                if (loading != null) loading.setVisibility(View.GONE);
                // When a video title is already set, the guide is redrawn around that title
                // instead of listing the feed as it is.
                if (activity.currentVideoTitle != null) {
                    activity.updateEpgWithCurrentVideo(activity.currentVideoTitle, "");
                } else {
                    activity.showEpgList(events);
                }
                return;
            }
            case 2: {
                ChannelDetailActivity activity = (ChannelDetailActivity) first;
                activity.setLoaderVisible(false);
                ((YouTubePlayer) second).loadVideo((String) third, 0f);
                return;
            }
            default: {
                MainActivity activity = (MainActivity) first;
                // The message can arrive while the activity is closing, so no dialog is built on a
                // finishing or destroyed activity.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                        .setTitle((String) second)
                        .setMessage((String) third)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }
}
