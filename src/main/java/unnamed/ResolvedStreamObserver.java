/*
 * Acts on the guide view model's stream result only while it still matches the activity's current
 * selection, so a late result for an earlier channel is dropped. For a ready event, the URL is not
 * read from the event itself: the stream options are loaded from the cache by channel name and the
 * first one plays. An empty cache or an error event shows the playback error, and any other value
 * is ignored.
 */
package unnamed;

import androidx.lifecycle.Observer;

import java.util.List;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.models.StreamOption;

/** What the view model resolved for its selection: the stream it left in the stream cache plays in the mini player; an error shows. */
public final class ResolvedStreamObserver implements Observer<Object> {
    public final int selection;
    public final GuideActivity activity;

    public ResolvedStreamObserver(int selection, GuideActivity activity) {
        this.selection = selection;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        if (selection != activity.channelSelectionId) return;
        if (value instanceof ChannelStreamEvent.VodUrlReady) {
            List options = activity.loadCachedStreamOptions(((ChannelStreamEvent.VodUrlReady) value).channelName);
            if (options.isEmpty()) {
                activity.showPlaybackError(selection);
                return;
            }
            StreamOption option = (StreamOption) options.get(0);
            activity.playDirectStream(option.getUrl(), GuideActivity.streamType(option), option.getHeaders());
        } else if (value instanceof ChannelStreamEvent.Error) {
            activity.showPlaybackError(selection);
        }
    }
}
