/*
 * Holds one guide row's views. The programme view is built by the adapter and placed inside the
 * row's horizontal scroll view, so the programmes scroll while the channel cell stays put.
 */
package unnamed;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.R;

/** A row of the guide: the channel cell (logo, name, drag handle) and its programmes in the row's scroll. */
public final class GuideRowHolder extends RecyclerView.ViewHolder {
    public final GuideProgramRowView programmes;
    public final View channelCell;
    public final ImageView logo;
    public final TextView name;
    public final View dragHandle;
    public final HorizontalScrollView scroll;

    public GuideRowHolder(View itemView, GuideProgramRowView grid) {
        super(itemView);
        programmes = grid;
        channelCell = itemView.findViewById(R.id.guide_row_channel);
        logo = itemView.findViewById(R.id.guide_row_logo);
        name = itemView.findViewById(R.id.guide_row_name);
        dragHandle = itemView.findViewById(R.id.guide_row_drag);
        scroll = itemView.findViewById(R.id.guide_row_scroll);
        // A HorizontalScrollView takes only one direct child, so this view must be its only
        // content.
        scroll.addView(grid);
    }
}
