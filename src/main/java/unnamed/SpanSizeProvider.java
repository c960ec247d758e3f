package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

import org.quarerix.app.MainActivity;

/** A channel card takes one column; any other entry of the adapter spans the whole row. */
public final class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {
    public final MainActivity activity;
    public final int columns;

    public SpanSizeProvider(MainActivity activity, int columns) {
        this.activity = activity;
        this.columns = columns;
    }

    @Override
    public final int getSpanSize(int position) {
        ChannelAdapter adapter = activity.adapter;
        if (adapter == null || position >= adapter.channels.size()) return 1;
        return adapter.channels.get(position) instanceof ChannelItem ? 1 : columns;
    }
}
