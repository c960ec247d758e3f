/*
 * Highlights an EPG programme card while it has focus, using the button_background colour
 * resource. When focus goes, it restores the ColorStateList captured when the listener was built,
 * so the card's per-state colours survive the highlight.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;

import org.quarerix.app.R;

/** Type 0: an EPG card takes the button colour while focused and gets its colours back after. */
public final class CardFocusListener implements View.OnFocusChangeListener {
    public final int type;
    public final EpgProgramViewHolder holder;
    public final ColorStateList defaultColors;

    public CardFocusListener(EpgProgramViewHolder holder, int type, ColorStateList defaultColors) {
        this.type = type;
        this.holder = holder;
        this.defaultColors = defaultColors;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The colour is resolved from the view's context on each focus gain.
            this.holder.cardView.setCardBackgroundColor(view.getContext().getColor(R.color.button_background));
        } else {
            this.holder.cardView.setCardBackgroundColor(this.defaultColors);
        }
    }
}
