/*
 * Caches the thumbnail, title, duration and badge views of an item_vod_episode row, so binding
 * does not search the view tree again, and keeps a reference to the owning adapter.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.R;

/** An episode row of VodSectionAdapter (item_vod_episode). */
public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
    public final VodSectionAdapter adapter;
    public final ImageView thumbnail;
    public final TextView title, duration, badge;

    public EpisodeViewHolder(VodSectionAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // The lookups are unchecked, so a missing id leaves its field null until it is first used.
        thumbnail = view.findViewById(R.id.episode_thumbnail);
        title = view.findViewById(R.id.episode_title);
        duration = view.findViewById(R.id.episode_duration);
        badge = view.findViewById(R.id.episode_badge);
    }
}
