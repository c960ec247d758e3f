/*
 * Recycler view holder for one program card in a guide list. It looks up the card, time, title,
 * description, cover, progress, live badge and reminder views once, when it is built, so that
 * binding code can reuse the references.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import org.quarerix.app.R;

public final class EpgProgramViewHolder extends RecyclerView.ViewHolder {
    public final CardView cardView;
    public final TextView programTime;
    public final TextView programTitle;
    public final TextView programDescription;
    public final ImageView programCover;
    public final ProgressBar programProgress;
    public final TextView liveBadge;
    public final ImageView reminderIcon;

    /**
     * Each lookup is wrapped in requireNonNull, so a layout that lacks any of these ids fails here
     * with a NullPointerException rather than later during binding. A view of a different type
     * fails the cast here as well.
     */
    public EpgProgramViewHolder(final View itemView) {
        super(itemView);
        this.cardView = (CardView) Objects.requireNonNull(itemView.findViewById(R.id.card_view));
        this.programTime = (TextView) Objects.requireNonNull(itemView.findViewById(R.id.program_time));
        this.programTitle = (TextView) Objects.requireNonNull(itemView.findViewById(R.id.program_title));
        this.programDescription = (TextView) Objects.requireNonNull(itemView.findViewById(R.id.program_description));
        this.programCover = (ImageView) Objects.requireNonNull(itemView.findViewById(R.id.program_cover));
        this.programProgress = (ProgressBar) Objects.requireNonNull(itemView.findViewById(R.id.program_progress));
        this.liveBadge = (TextView) Objects.requireNonNull(itemView.findViewById(R.id.live_badge));
        this.reminderIcon = (ImageView) Objects.requireNonNull(itemView.findViewById(R.id.ic_reminder));
    }
}
