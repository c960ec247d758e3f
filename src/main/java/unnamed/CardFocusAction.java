/*
 * Swaps a channel card's background between ChannelAdapter's shared focus accent and the colour
 * passed in at construction.
 */
package unnamed;

import android.view.View;

import androidx.cardview.widget.CardView;

/** Tag 0: channel card, highlighted while focused and back to its normal color otherwise. */
public final class CardFocusAction implements View.OnFocusChangeListener {
    public final int type;
    public final CardView card;
    public final int unfocusedColor;

    public CardFocusAction(CardView card, int unfocusedColor, int type) {
        this.type = type;
        this.card = card;
        this.unfocusedColor = unfocusedColor;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Either way only the card's background changes; its content is left as it is.
        this.card.setCardBackgroundColor(hasFocus ? ChannelAdapter.FOCUSED_ACCENT_COLOR : this.unfocusedColor);
    }
}
