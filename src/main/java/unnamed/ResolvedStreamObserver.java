package unnamed;

import androidx.lifecycle.Observer;

import java.util.List;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.models.StreamOption;

/** What the view model resolved for selection a: the stream it left in the stream cache plays in the mini player; an error shows. */
public final class ResolvedStreamObserver implements Observer<Object> {
    public final int a;
    public final GuideActivity b;

    public ResolvedStreamObserver(int selection, GuideActivity activity) {
        a = selection;
        b = activity;
    }

    @Override
    public final void onChanged(Object value) {
        if (a != b.channelSelectionId) return;
        if (value instanceof ChannelStreamEvent.VodUrlReady) {
            List options = b.loadCachedStreamOptions(((ChannelStreamEvent.VodUrlReady) value).channelName);
            if (options.isEmpty()) {
                b.showPlaybackError(a);
                return;
            }
            StreamOption option = (StreamOption) options.get(0);
            b.playDirectStream(option.getUrl(), GuideActivity.streamType(option), option.getHeaders());
        } else if (value instanceof ChannelStreamEvent.Error) {
            b.showPlaybackError(a);
        }
    }
}
