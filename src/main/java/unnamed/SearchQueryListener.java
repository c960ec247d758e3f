/*
 * Passes search text to the channel list or to the guide, depending on which constructor was used,
 * and filters on every keystroke. In the guide, a submit is handled as one more change. In the
 * channel list, a submit filters and then clears the search view's focus if the view exists.
 * Returning true marks each event as handled.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

import org.quarerix.app.GuideActivity;
import org.quarerix.app.MainActivity;

/** The phone search box filters the channel list (or the guide's rows) by name as the user types. */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;
    public final GuideActivity guide;

    public SearchQueryListener(MainActivity activity) {
        this.activity = activity;
        this.guide = null;
    }

    public SearchQueryListener(GuideActivity guide) {
        this.activity = null;
        this.guide = guide;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        if (guide != null) return onQueryTextChange(query);
        activity.filterBySearch(query);
        if (activity.searchView != null) activity.searchView.clearFocus();
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        if (guide != null) {
            guide.searchQuery = query;
            guide.applyFilters();
            return true;
        }
        activity.filterBySearch(query);
        return true;
    }
}
