/*
 * Sends one-argument callbacks from the guide's player, rows and timeline to GuideActivity, chosen
 * by the tag fixed at construction. Each call returns Unit so the object fits Kotlin's Function1.
 * What the value is depends on the tag: a ChannelModel, a row index, a view holder, a playback
 * position or a scroll offset, each cast without a check.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.models.ChannelModel;

/**
 * The guide's one-argument callbacks, by tag: 0 the mini player plays, 3 it failed, 2 a row's
 * channel is picked, 4 its favourite toggled, 5 a row took the focus (TV), 6 a row's drag starts,
 * 7 the watchdog found playback stalled, 9 the timeline moved (the now line follows).
 */
public final class GuideValueCallback implements Function1<Object, Object> {
    public final int type;
    public final GuideActivity activity;

    public GuideValueCallback(int i, GuideActivity activity) {
        type = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (type) {
            case 0:
                activity.playerProgress.setVisibility(View.GONE);
                activity.hidePlayerError();
                // Clearing errorShown stops the watchdog from counting toward its 30 s retry once
                // playback is running again.
                if (activity.playbackMonitor != null) activity.playbackMonitor.errorShown = false;
                break;
            case 2:
                activity.selectChannel((ChannelModel) value);
                break;
            case 3:
                activity.showPlaybackError(activity.channelSelectionId);
                break;
            case 4:
                activity.toggleFavorite((ChannelModel) value);
                break;
            case 5:
                // The value is an adapter position; it must fall inside rows, or get throws.
                GuideRow row = (GuideRow) activity.channelAdapter().rows.get((Integer) value);
                activity.selectedIndex = (Integer) value;
                activity.showCurrentProgram(row.channel);
                break;
            case 6:
                if (activity.dragHelper != null) activity.dragHelper.startDrag((RecyclerView.ViewHolder) value);
                break;
            case 7:
                Log.w("GuideActivity", "Reproducción detenida en " + value + " ms, se reinicia");
                // The restart goes through selectChannel with the same channel; with no current
                // channel nothing happens.
                if (activity.currentChannel != null) activity.selectChannel(activity.currentChannel);
                break;
            // Any tag not listed above lands here, including 9; the value is the timeline's
            // horizontal scroll offset.
            default:
                // Screen x of the current time is the channel column plus its timeline x minus the
                // scroll. With a 200 px column, 4 px per minute and 150 minutes since startTime
                // (600 px), at offset 500: x = 200 + 600 − 500 = 300.
                float x = activity.timeGeometry.columnWidth + activity.timeGeometry.xOf(System.currentTimeMillis() / 1000L) - (Integer) value;
                // Hidden when it would fall under the channel column, past the grid's right edge,
                // or while the grid is not visible.
                boolean shown = x >= activity.timeGeometry.columnWidth && x <= activity.recycler.getWidth() && activity.recycler.getVisibility() == View.VISIBLE;
                activity.nowLine.setTranslationX(x);
                // Shifts the dot by half its own width and half the line's width, so the two share
                // a centre.
                activity.nowDot.setTranslationX(x - activity.nowDot.getWidth() / 2.0F + activity.nowLine.getWidth() / 2.0F);
                activity.nowLine.setVisibility(shown ? View.VISIBLE : View.GONE);
                activity.nowDot.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        return Unit.INSTANCE;
    }
}
