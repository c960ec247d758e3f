/*
 * Reacts to the search box opening and closing; one constructor serves the channel list and the
 * other the guide, and a non-null guide picks the guide branch. In the guide, setSearchExpanded
 * gets the icon and an open or closed flag, and closing also clears the query, refilters and
 * refreshes the menu. In the channel list, only the icon toggles, and closing calls filterBySearch
 * with null. Both callbacks return true, so the item is allowed to expand and collapse.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.MainActivity;

/** The app icon (and in the guide the other items) make room for the open search box; closing it brings them and the whole list back. */
public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final ImageView appIcon;
    public final MainActivity activity;
    public final GuideActivity guide;

    public SearchExpandListener(ImageView appIcon, MainActivity activity) {
        this.appIcon = appIcon;
        this.activity = activity;
        this.guide = null;
    }

    public SearchExpandListener(ImageView appIcon, GuideActivity guide) {
        this.appIcon = appIcon;
        this.activity = null;
        this.guide = guide;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        if (guide != null) {
            GuideActivity.setSearchExpanded(appIcon, guide, true);
            return true;
        }
        if (appIcon != null) appIcon.setVisibility(View.GONE);
        return true;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        if (guide != null) {
            GuideActivity.setSearchExpanded(appIcon, guide, false);
            // The query is emptied before applyFilters runs, so the filter sees no search text.
            guide.searchQuery = "";
            guide.applyFilters();
            guide.updateMenuState();
            return true;
        }
        if (appIcon != null) appIcon.setVisibility(View.VISIBLE);
        activity.filterBySearch(null);
        return true;
    }
}
