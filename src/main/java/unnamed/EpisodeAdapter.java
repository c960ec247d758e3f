/*
 * Flattens episodes into RecyclerView rows. When grouping by season, a String header is inserted
 * whenever the season number changes, followed by the episode rows. View type 0 inflates the
 * header layout and type 1 the episode layout. Binding fills the title, minutes, episode badge and
 * thumbnail, and a tap passes the episode to the handler.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.quarerix.app.R;

/** The programme page's episodes, under a header per season when grouped; a tap goes to the click handler. */
public final class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Season headers (String) and episodes (EpisodeItem), in order. */
    public final List<Object> rows = new ArrayList<>();
    public final EpisodeClickHandler handler;

    public EpisodeAdapter(android.content.Context context, List<EpisodeItem> episodes, boolean bySeason, EpisodeClickHandler handler) {
        this.handler = handler;
        Integer season = null;
        for (EpisodeItem episode : episodes) {
            // A header is added only when the season differs from the previous episode's. An
            // unsorted run such as seasons 1, 2, 1 therefore yields three headers, and a null
            // season gets the header Otros.
            if (bySeason && (rows.isEmpty() || !Objects.equals(season, episode.seasonNumber))) {
                season = episode.seasonNumber;
                rows.add(season == null ? "Otros" : "Temporada " + season);
            }
            rows.add(episode);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType == 0 ? R.layout.item_vod_header : R.layout.item_vod_episode, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof String) {
            ((TextView) holder.itemView.findViewById(R.id.header_title)).setText((String) row);
            return;
        }
        EpisodeItem episode = (EpisodeItem) row;
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.episode_title)).setText(episode.title);
        TextView duration = v.findViewById(R.id.episode_duration);
        // Duration is in milliseconds and floored to whole minutes: 2,700,000 ms shows 45 min, and
        // any value under 60,000 shows 0 min (hidden only when it is exactly zero or below).
        duration.setText(episode.duration / 60000L + " min");
        duration.setVisibility(episode.duration > 0 ? View.VISIBLE : View.GONE);
        TextView badge = v.findViewById(R.id.episode_badge);
        badge.setText(episode.episodeNumber == null ? "" : "Episodio " + episode.episodeNumber);
        badge.setVisibility(episode.episodeNumber == null ? View.GONE : View.VISIBLE);
        ImageView image = v.findViewById(R.id.episode_thumbnail);
        // An empty image URL loads null, so Glide shows the placeholder logo.
        Glide.with(image).load(episode.imageUrl.isEmpty() ? null : episode.imageUrl).placeholder(R.drawable.ic_logo_base).centerCrop().into(image);
        v.setOnClickListener(view -> handler.onEpisode(episode));
    }
}
