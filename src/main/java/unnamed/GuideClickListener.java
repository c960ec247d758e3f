/*
 * Routes a tap on one of the guide's buttons to GuideActivity, by the tag given at construction.
 * Several tags act on the channel in currentChannel. Tag 1 builds a stream dialog: a pick is
 * stored in the activity's selectedStream and then played by one of three routes. Any tag without
 * its own case, such as 0 or 11, goes to openFullscreen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.Locale;

import org.quarerix.app.CatchupActivity;
import org.quarerix.app.GuideActivity;
import org.quarerix.app.R;
import org.quarerix.app.SettingsActivity;
import org.quarerix.app.TvSearchActivity;
import org.quarerix.app.VodActivity;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.StreamOption;

/**
 * The guide's buttons, by tag: 0 full screen, 1 the channel's streams to choose from, 2 its
 * catch-up, 3 its favourite, 4 retry, 5 search (TV), 6 favourites (TV), 7 retry the load, 8 VOD
 * (TV), 9 settings (TV), 10 back to now, 11 the player's touch area (overlay, then full screen).
 */
public final class GuideClickListener implements View.OnClickListener {
    public final int type;
    public final GuideActivity activity;

    public GuideClickListener(int i, GuideActivity activity) {
        type = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Read once before the switch. Tags 1 to 4 ignore the tap when no channel is current.
        ChannelModel channel = activity.currentChannel;
        switch (type) {
            case 1:
                if (channel != null) chooseStream(channel);
                return;
            case 2:
                if (channel != null) activity.startActivity(new Intent(activity, CatchupActivity.class).putExtra("CHANNEL_DATA", channel));
                return;
            case 3:
                if (channel != null) {
                    activity.toggleFavorite(channel);
                    // The button is refreshed after the toggle so it shows the new favourite
                    // state.
                    activity.updateFavoriteButton();
                }
                return;
            case 4:
                if (channel != null) activity.selectChannel(channel);
                return;
            case 5:
                activity.startActivity(new Intent(activity, TvSearchActivity.class));
                return;
            case 6:
                activity.toggleFavoritesOnly();
                return;
            case 7:
                activity.loadChannels();
                return;
            case 8:
                activity.startActivity(new Intent(activity, VodActivity.class));
                return;
            case 9:
                // The flag is set before the settings screen starts, so it is already true when
                // this activity comes back to the front.
                activity.returningFromSettings = true;
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            case 10:
                activity.scrollToNow();
                // The grid is scrolled first and then redrawn, so it is drawn at the new position.
                activity.redrawGrid();
                return;
            default:
                activity.openFullscreen();
        }
    }

    /** The channel's own options, or those its resolution left in the stream cache; a pick plays here. */
    private void chooseStream(ChannelModel channel) {
        // A channel with its own options offers those. A channel with none offers the options
        // cached under its name.
        List<StreamOption> options = channel.getOptions().isEmpty() ? activity.loadCachedStreamOptions(channel.getName()) : channel.getOptions();
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            StreamOption option = options.get(i);
            // For the second option with a resolution of 720p, the label is the emission label,
            // then "2 · 720p". Without a resolution, the label uses the format in upper case, such
            // as "HLS". Locale.ROOT keeps that upper-casing the same in every device language.
            labels[i] = activity.getString(R.string.emission_label) + " " + (i + 1) + " · "
                    + (option.getRes() != null ? option.getRes() : option.getFormat().toUpperCase(Locale.ROOT));
        }
        new AlertDialog.Builder(activity).setTitle(R.string.channel_emissions)
                .setSingleChoiceItems(labels, options.indexOf(activity.selectedStream), (dialog, which) -> {
                    dialog.dismiss();
                    StreamOption option = options.get(which);
                    activity.selectedStream = option;
                    // A known stream type plays directly with the option's headers. Otherwise a
                    // YouTube address goes to the YouTube player, and anything else is loaded as a
                    // web stream.
                    String kind = GuideActivity.streamType(option);
                    if (kind != null) {
                        activity.playDirectStream(option.getUrl(), kind, option.getHeaders());
                    } else if (GuideActivity.firstYoutubeUrl(java.util.Collections.singletonList(option)) != null) {
                        activity.playYoutubeUrl(option.getUrl());
                    } else {
                        activity.applyWebStream(option.getUrl());
                    }
                }).show();
    }
}
