/*
 * Holds the subviews of one channel row so binding does not repeat findViewById. The phone and TV
 * row layouts are both read through the same ids.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.R;

/** Views of one channel row (item_channel or item_channel_tv). */
public final class ChannelItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imgChannelLogo;
    public final TextView tvName;
    public final TextView tvProgramTitle;
    public final ProgressBar progressBar;
    public final ImageView ivFavorite;

    public ChannelItemViewHolder(View view) {
        super(view);
        // Any of these fields is null when the inflated layout has no view with that id.
        this.imgChannelLogo = view.findViewById(R.id.img_channel_logo);
        this.tvName = view.findViewById(R.id.tv_channel_name);
        this.tvProgramTitle = view.findViewById(R.id.tv_program_title);
        this.progressBar = view.findViewById(R.id.program_progress);
        this.ivFavorite = view.findViewById(R.id.iv_favorite);
    }
}
