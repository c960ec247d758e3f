/*
 * Holds the day header row's two text views, looked up once at creation so binding needs no
 * further tree searches.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.R;

/** item_tv_catchup_header's views. */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        // tvCatchupDay takes the day title, tvCatchupCount the subtitle.
        titleView = itemView.findViewById(R.id.tvCatchupDay);
        subtitleView = itemView.findViewById(R.id.tvCatchupCount);
    }
}
