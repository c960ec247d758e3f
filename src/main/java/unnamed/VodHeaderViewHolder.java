/*
 * Looks up the header_title text view once, when the holder is created, so binding a section title
 * can reuse it without searching the layout again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.R;

/** A section title row of VodSectionAdapter (item_vod_header). */
public final class VodHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;

    public VodHeaderViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.header_title);
    }
}
