package unnamed;

import androidx.lifecycle.Observer;

import java.util.List;

import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.models.StreamOption;

/**
 * The channel page's observers of ChannelStreamViewModel.streamState. 0: guide events (a list of
 * Event) go to the guide list. 1: a fetched stream plays (from the stream cache file, or the list
 * of options handed over); an error shows the stream error; LoadingEvent keeps the loader.
 */
public final class LiveStateObserver implements Observer<Object> {
    public final ChannelDetailActivity activity;
    public final int type;

    public LiveStateObserver(ChannelDetailActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onChanged(Object value) {
        if (type == 0) {
            if (value instanceof List) activity.showEpgList((List) value);
            return;
        }
        List<StreamOption> options = null;
        if (value instanceof ChannelStreamEvent.VodUrlReady) {
            options = activity.loadCachedStreamOptions(((ChannelStreamEvent.VodUrlReady) value).channelName);
        } else if (value instanceof List) {
            options = (List<StreamOption>) value;
        }
        if (options != null && !options.isEmpty()) {
            activity.streamOptions = options;
            activity.selectedOptionIndex = 0;
            activity.playOption(options.get(0));
        } else if (!(value instanceof LoadingEvent)) {
            activity.showStreamError();
        }
    }
}
