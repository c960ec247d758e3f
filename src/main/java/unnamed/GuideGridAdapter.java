/*
 * Binds GuideRow items to holders, each pairing a channel cell with a horizontally scrolling
 * GuideProgramRowView drawn on the shared GuideTimeline. Every row's scroll view is registered
 * with GuideScrollSync. Click, long-press and focus listeners are wired once per holder. At event
 * time they look up the row by binding position, so they stay correct after the holder is
 * recycled. A bind only swaps the data, the playing mark, the drag handle and the logo, then calls
 * onBound.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.quarerix.app.R;

/**
 * The guide's grid: a row (GuideRow) per channel. The channel cell plays the channel (onChannel); a long press
 * starts a drag when reordering is on (dragEnabled), else toggles the favourite (onFavorite); on TV its focus is
 * reported (onFocus). A programme tap goes to onEvent. The channel playing (markPlaying) is marked. After a bind, onBound
 * refreshes what depends on the rows being there; focusTarget is the row to focus first on TV.
 */
public final class GuideGridAdapter extends RecyclerView.Adapter<GuideRowHolder> {
    public final ArrayList rows;
    public final GuideTimeline timeline;
    public final GuideScrollSync scrollSync;
    public final Function0 tvMode;
    public final Function1 onChannel;
    public final Function2 onEvent;
    public final Function1 onFavorite;
    public final Function1 onFocus;
    public final Function0 onBound;
    /**
     * Read at long-press time and at bind. A change shows on visible rows only after they are
     * rebound.
     */
    public boolean dragEnabled;
    public final Function1 onDrag;
    public final int focusTarget;
    public String playingName;

    public GuideGridAdapter(ArrayList rows, GuideTimeline geometry, GuideScrollSync scroll, Function0 tvMode, Function1 onChannel, Function2 onEvent,
               Function1 onFavorite, Function1 onFocus, Function0 onBound, boolean drag, Function1 onDrag, int target) {
        this.rows = rows;
        timeline = geometry;
        scrollSync = scroll;
        this.tvMode = tvMode;
        this.onChannel = onChannel;
        this.onEvent = onEvent;
        this.onFavorite = onFavorite;
        this.onFocus = onFocus;
        this.onBound = onBound;
        dragEnabled = drag;
        this.onDrag = onDrag;
        focusTarget = target;
    }

    public final void markPlaying(String name) {
        playingName = name;
        // The mark can move between any two rows, so every row is rebound to update its activated
        // state.
        notifyDataSetChanged();
    }

    @Override
    public GuideRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_row, parent, false);
        GuideRowHolder holder = new GuideRowHolder(view, new GuideProgramRowView(parent.getContext(), timeline));
        scrollSync.register(holder.scroll);
        // The channel cell can take focus only in TV mode, so only there can its focus listener
        // report a row.
        boolean tv = (Boolean) tvMode.invoke();
        holder.channelCell.setFocusable(tv);
        holder.channelCell.setOnClickListener(v -> {
            GuideRow row = rowOf(holder);
            if (row != null) onChannel.invoke(row.channel);
        });
        holder.channelCell.setOnLongClickListener(v -> {
            GuideRow row = rowOf(holder);
            // Without a row, false leaves the long press unconsumed. Otherwise true consumes it,
            // so no click follows.
            if (row == null) return false;
            if (dragEnabled) onDrag.invoke(holder);
            else onFavorite.invoke(row.channel);
            return true;
        });
        holder.channelCell.setOnFocusChangeListener((v, focused) -> {
            // Focus can arrive while the holder has no adapter position, such as during a data
            // change, and that case is skipped.
            if (focused && holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                onFocus.invoke(holder.getBindingAdapterPosition());
            }
        });
        holder.programmes.onEventTap = onEvent;
        return holder;
    }

    @Override
    public void onBindViewHolder(GuideRowHolder holder, int position) {
        GuideRow row = (GuideRow) rows.get(position);
        holder.programmes.row = row;
        // The programme view doesn't watch its row, so new row data needs a remeasure and a
        // redraw.
        holder.programmes.requestLayout();
        holder.programmes.invalidate();
        holder.name.setText(row.channel.getName().trim());
        // Matched by name rather than position, so the mark stays on the playing channel after
        // reordering or filtering.
        holder.channelCell.setActivated(Objects.equals(row.channel.getName(), playingName));
        holder.dragHandle.setVisibility(dragEnabled ? View.VISIBLE : View.GONE);
        // The channel's own logo wins. The row's fallback is used only when the channel has none.
        String logo = row.channel.getLogo() != null ? row.channel.getLogo() : row.fallbackLogo;
        Glide.with(holder.logo).load(logo).into(holder.logo);
        scrollSync.register(holder.scroll);
        // Called after every single bind, not once per data change.
        onBound.invoke();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Returns null while the holder has no binding position, for example when it is being removed.
     */
    private GuideRow rowOf(GuideRowHolder holder) {
        int position = holder.getBindingAdapterPosition();
        return position == RecyclerView.NO_POSITION ? null : (GuideRow) rows.get(position);
    }
}
