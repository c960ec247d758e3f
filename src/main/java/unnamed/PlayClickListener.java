package unnamed;

import android.view.View;

/** The programme page's Play button (0), hero image (1) or play overlay (2): the handler's episode plays. */
public final class PlayClickListener implements View.OnClickListener {
    public final ProgramPlayHandler handler;
    public final int type;

    public PlayClickListener(ProgramPlayHandler handler, int type) {
        this.handler = handler;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        handler.activity.playEpisode(handler.episode, handler.provider, handler.groupId);
    }
}
