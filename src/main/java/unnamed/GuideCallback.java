package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.R;
import org.quarerix.app.models.ChannelModel;

/**
 * The guide's callbacks without arguments, by tag: 0 the category dialog, 1 the PIN was right
 * (parental control unlocked until locked again), 2 whether it runs on TV, 3 a row was bound (the
 * now line follows), 5 the mini player's position for the watchdog (-1 when it isn't meant to
 * play), 6 the programme dialog is up (the overlay goes), 7 the watchdog's retry after an error.
 */
public final class GuideCallback implements Function0<Object>, Runnable {
    public final int type;
    public final GuideActivity activity;

    public GuideCallback(int i, GuideActivity activity) {
        type = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        invoke();
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                chooseCategories();
                break;
            case 1:
                ParentalPrefs.unlockedUntil = Long.MAX_VALUE;
                activity.refreshAfterParental();
                break;
            case 2:
                return activity.isTvMode();
            case 3:
                new GuideValueCallback(9, activity).invoke(activity.timelineScroll.offset);
                break;
            case 5:
                ExoPlayer player = activity.miniPlayer != null ? activity.miniPlayer.exoPlayer : null;
                return player != null && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED
                        ? player.getCurrentPosition() : -1L;
            case 6:
                activity.uiHandler.removeCallbacks(activity.hideOverlayTask);
                activity.playerOverlay.setVisibility(View.GONE);
                break;
            default:
                if (activity.currentChannel != null && PermissionHelper.isOnline(activity)) activity.selectChannel(activity.currentChannel);
        }
        return Unit.INSTANCE;
    }

    /** The categories of the loaded channels, the chosen ones checked; the choice is kept and filters the grid. */
    private void chooseCategories() {
        Set<String> found = new LinkedHashSet<>();
        for (Object item : activity.allChannels) {
            String category = ((ChannelModel) item).getCategory();
            if (category != null) found.add(category);
        }
        String[] categories = found.toArray(new String[0]);
        boolean[] checked = new boolean[categories.length];
        for (int i = 0; i < categories.length; i++) checked[i] = activity.categoryFilter.contains(categories[i]);
        new AlertDialog.Builder(activity).setTitle(R.string.action_filter)
                .setMultiChoiceItems(categories, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<String> chosen = new ArrayList<>();
                    for (int i = 0; i < categories.length; i++) if (checked[i]) chosen.add(categories[i]);
                    activity.categoryFilter = new LinkedHashSet<>(chosen);
                    GuideCategories.saveSelected(activity, activity.categoryFilter);
                    activity.applyFilters();
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
