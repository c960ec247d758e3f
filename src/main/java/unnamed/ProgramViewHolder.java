/*
 * Looks up a catch-up programme row's views once, when the holder is built, so each bind reuses
 * them instead of searching the view tree again. These are the thumbnail, live badge, number
 * placeholder and label, duration, description, title and date.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.R;

/** item_tv_catchup_program's views. */
public final class ProgramViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnailView;
    public final View liveView;
    public final View placeholderView;
    public final TextView labelView;
    public final TextView durationView;
    public final TextView descriptionView;
    public final TextView titleView;
    public final TextView dateView;

    public ProgramViewHolder(View itemView) {
        // Each findViewById returns null if the inflated layout has no view with that id, and the
        // field then stays null.
        super(itemView);
        thumbnailView = itemView.findViewById(R.id.ivCatchupThumb);
        liveView = itemView.findViewById(R.id.tvCatchupLive);
        placeholderView = itemView.findViewById(R.id.vCatchupNumberPlaceholder);
        labelView = itemView.findViewById(R.id.tvCatchupNumber);
        durationView = itemView.findViewById(R.id.tvCatchupDuration);
        descriptionView = itemView.findViewById(R.id.tvCatchupDescription);
        titleView = itemView.findViewById(R.id.tvCatchupTitle);
        dateView = itemView.findViewById(R.id.tvCatchupDate);
    }
}
