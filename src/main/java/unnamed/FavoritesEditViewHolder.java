package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** One row of the favorites editor: the channel name. */
public final class FavoritesEditViewHolder extends RecyclerView.ViewHolder {
    public final TextView tvName;

    public FavoritesEditViewHolder(View view) {
        super(view);
        this.tvName = view.findViewById(android.R.id.text1);
    }
}
