package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder for the item_epg_header cell; it binds nothing. */
public final class EpgHeaderViewHolder extends RecyclerView.ViewHolder {
    public EpgHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
