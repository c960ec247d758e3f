package unnamed;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.R;

/** A row of the guide: the channel cell (logo, name, drag handle) and its programmes (A) in the row's scroll. */
public final class GuideRowHolder extends RecyclerView.ViewHolder {
    public final GuideProgramRowView A;
    public final View B;
    public final ImageView C;
    public final TextView D;
    public final View E;
    public final HorizontalScrollView F;

    public GuideRowHolder(View itemView, GuideProgramRowView grid) {
        super(itemView);
        A = grid;
        B = itemView.findViewById(R.id.guide_row_channel);
        C = itemView.findViewById(R.id.guide_row_logo);
        D = itemView.findViewById(R.id.guide_row_name);
        E = itemView.findViewById(R.id.guide_row_drag);
        F = itemView.findViewById(R.id.guide_row_scroll);
        F.addView(grid);
    }
}
