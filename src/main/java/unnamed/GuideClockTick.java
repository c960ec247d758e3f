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
    public final GuideActivity a;

    public GuideClockTick(int i, GuideActivity activity) {
        type = i;
        a = activity;
    }

    @Override
    public final void run() {
        TextView clock = a.findViewById(R.id.guide_clock_time);
        if (clock != null) clock.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        new GuideValueCallback(9, a).invoke(a.timelineScroll.offset);
        a.redrawGrid();
        if (a.isTvMode() && a.currentChannel != null) a.showCurrentProgram(a.currentChannel);
        a.clockHandler.postDelayed(this, 30000L);
    }
}
