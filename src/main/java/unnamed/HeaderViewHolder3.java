package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder for the item_epg_header cell; it binds nothing. */
public final class HeaderViewHolder3 extends RecyclerView.ViewHolder {
    public HeaderViewHolder3(View itemView) {
        super(itemView);
    }
}
