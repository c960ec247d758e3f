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
    public final GuideActivity a;

    public GuideValueCallback(int i, GuideActivity activity) {
        type = i;
        a = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (type) {
            case 0:
                a.playerProgress.setVisibility(View.GONE);
                a.hidePlayerError();
                if (a.playbackMonitor != null) a.playbackMonitor.errorShown = false;
                break;
            case 2:
                a.selectChannel((ChannelModel) value);
                break;
            case 3:
                a.showPlaybackError(a.channelSelectionId);
                break;
            case 4:
                a.toggleFavorite((ChannelModel) value);
                break;
            case 5:
                GuideRow row = (GuideRow) a.channelAdapter().rows.get((Integer) value);
                a.selectedIndex = (Integer) value;
                a.showCurrentProgram(row.channel);
                break;
            case 6:
                if (a.dragHelper != null) a.dragHelper.startDrag((RecyclerView.ViewHolder) value);
                break;
            case 7:
                Log.w("GuideActivity", "Reproducción detenida en " + value + " ms, se reinicia");
                if (a.currentChannel != null) a.selectChannel(a.currentChannel);
                break;
            default:
                float x = a.timeGeometry.columnWidth + a.timeGeometry.xOf(System.currentTimeMillis() / 1000L) - (Integer) value;
                boolean shown = x >= a.timeGeometry.columnWidth && x <= a.recycler.getWidth() && a.recycler.getVisibility() == View.VISIBLE;
                a.nowLine.setTranslationX(x);
                a.nowDot.setTranslationX(x - a.nowDot.getWidth() / 2.0F + a.nowLine.getWidth() / 2.0F);
                a.nowLine.setVisibility(shown ? View.VISIBLE : View.GONE);
                a.nowDot.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        return Unit.INSTANCE;
    }
}
