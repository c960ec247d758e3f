package unnamed;

import android.view.View;

/** Tag 0: the favourites hint, once in, fades out after four seconds. */
public final class FavoritesHintFade implements Runnable {
    public final View hint;
    public final int type;

    public FavoritesHintFade(View hint, int i) {
        this.hint = hint;
        type = i;
    }

    @Override
    public final void run() {
        hint.animate().alpha(0.0F).setStartDelay(4000L).withEndAction(() -> hint.setVisibility(View.GONE)).start();
    }
}
