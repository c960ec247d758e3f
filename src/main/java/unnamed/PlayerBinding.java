package unnamed;

import android.view.View;
import android.widget.TextView;

import org.quarerix.app.R;

/** The views of activity_player that the phone player's listeners reach: the spinner and the error panel with its text. */
public final class PlayerBinding {
    public final View root;
    public final View loadingView;
    public final View errorLayout;
    public final TextView errorText;

    public PlayerBinding(View root) {
        this.root = root;
        this.loadingView = root.findViewById(R.id.player_loading);
        this.errorLayout = root.findViewById(R.id.player_error);
        this.errorText = root.findViewById(R.id.player_error_text);
    }
}
