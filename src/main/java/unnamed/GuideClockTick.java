package unnamed;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.R;

/** Tag 13: the guide's clock, every 30 s: the TV clock, the now line, the grid and the TV panel follow the time. */
public final class GuideClockTick implements Runnable {
    public final int type;
    public final GuideActivity activity;

    public GuideClockTick(int i, GuideActivity activity) {
        type = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        TextView clock = activity.findViewById(R.id.guide_clock_time);
        if (clock != null) clock.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        new GuideValueCallback(9, activity).invoke(activity.timelineScroll.offset);
        activity.redrawGrid();
        if (activity.isTvMode() && activity.currentChannel != null) activity.showCurrentProgram(activity.currentChannel);
        activity.clockHandler.postDelayed(this, 30000L);
    }
}
