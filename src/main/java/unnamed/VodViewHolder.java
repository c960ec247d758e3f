/*
 * Finds the title, chip and logo views of one category row once, when the holder is built, so the
 * adapter can fill them on each bind without searching the layout again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.R;

/** A category row of ContentAdapter (item_vod_group). */
public final class VodViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView, chipView;
    public final ImageView imageView;

    public VodViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.group_title);
        chipView = view.findViewById(R.id.group_chip);
        imageView = view.findViewById(R.id.group_logo);
    }
}
