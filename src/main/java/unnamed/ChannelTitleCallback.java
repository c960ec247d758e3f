package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tag 1: receives a YouTube title from ChannelTitleTask, stores it in the adapter's cache on the
 * main thread and rebinds the row. A failed lookup is stored as "no info", so it is not retried
 * on every bind.
 */
public final class ChannelTitleCallback implements Runnable {
    public final ChannelAdapter adapter;
    public final String channelId;
    public final RecyclerView.ViewHolder holder;
    public final int type;
    public String title;

    public ChannelTitleCallback(ChannelAdapter adapter, String channelId, RecyclerView.ViewHolder holder, int type) {
        this.adapter = adapter;
        this.channelId = channelId;
        this.holder = holder;
        this.type = type;
    }

    public final void onTitle(String title) {
        this.title = title;
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public final void run() {
        String text = title != null && !title.isEmpty() ? title
                : holder.itemView.getContext().getString(org.quarerix.app.R.string.epg_no_info);
        adapter.programTitles.put(channelId, text);
        int position = holder.getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(position);
        }
    }
}
