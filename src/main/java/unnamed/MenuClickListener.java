/*
 * Maps each TV menu button to one MainActivity action, chosen by the tag fixed at construction.
 * Tags 0, 3 and 4 start another activity; the others act within MainActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.quarerix.app.MainActivity;
import org.quarerix.app.SettingsActivity;
import org.quarerix.app.TvSearchActivity;
import org.quarerix.app.VodActivity;

/** MainActivity's TV buttons: 0 search, 1 filter, 2 favourites, 3 VOD, 4 settings, 5 donation; 6 resets the category filter. */
public final class MenuClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int type;

    public MenuClickListener(MainActivity activity, int i) {
        this.activity = activity;
        this.type = i;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // The search looks through the channel list handed on here (the button is off in favourites mode).
                ChannelRepository.channels = activity.allChannels;
                // Any earlier filtered list is dropped, so only the channels set just above are
                // left in the repository.
                ChannelRepository.filteredChannels = null;
                activity.startActivity(new Intent(activity, TvSearchActivity.class));
                return;
            case 1:
                activity.showFilterDialog();
                return;
            case 2:
                // Toggles the mode: the new value is the inverse of the current flag.
                activity.setFavoritesMode(!activity.favoritesMode);
                return;
            case 3:
                activity.startActivity(new Intent(activity, VodActivity.class));
                return;
            case 4:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            case 5:
                activity.showDonationQr();
                return;
            // Any tag other than 0 to 5 lands here, not only 6.
            default:
                // The set is cleared in place and then passed on, so applyCategoryFilter receives
                // an empty selection.
                activity.selectedCategories.clear();
                activity.applyCategoryFilter(activity.selectedCategories);
        }
    }
}
