/*
 * Starts one video from the programme page. The Play button, hero image and play overlay can each
 * hold an instance, and a tap on any of them, whatever its type, calls playVideo with the id,
 * title and group given at construction.
 */
package unnamed;

import android.view.View;

import org.quarerix.app.ProgramDetailActivity;

/** The single video's Play button (0), hero image (1) or play overlay (2): the video plays. */
public final class ProgramPlayClickListener implements View.OnClickListener {
    public final ProgramDetailActivity activity;
    public final String videoId, title, groupId;
    public final int type;

    public ProgramPlayClickListener(ProgramDetailActivity activity, String videoId, String title, String groupId, int type) {
        this.activity = activity;
        this.videoId = videoId;
        this.title = title;
        this.groupId = groupId;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        activity.playVideo(videoId, title, groupId);
    }
}
