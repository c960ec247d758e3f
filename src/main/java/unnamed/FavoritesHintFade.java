package unnamed;

import android.view.View;

/** Tag 0: the favourites hint, once in, fades out after four seconds. */
public final class FavoritesHintFade implements Runnable {
    public final View a;
    public final int type;

    public FavoritesHintFade(View hint, int i) {
        a = hint;
        type = i;
    }

    @Override
    public final void run() {
        a.animate().alpha(0.0F).setStartDelay(4000L).withEndAction(() -> a.setVisibility(View.GONE)).start();
    }
}
