/*
 * Keeps a tile's views, whose root becomes this holder's item view, next to the adapter it was
 * given.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** A VodSectionAdapter tile holder. */
public final class PosterViewHolder extends RecyclerView.ViewHolder {
    public final VodSectionAdapter adapter;
    public final ItemViews views;

    public PosterViewHolder(VodSectionAdapter adapter, ItemViews views) {
        super(views.root);
        this.adapter = adapter;
        this.views = views;
    }
}
