package unnamed;

import androidx.appcompat.widget.SearchView;

import org.quarerix.app.MainActivity;

/** The phone search box filters the channel list by name as the user types. */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;

    public SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        activity.filterBySearch(query);
        if (activity.searchView != null) activity.searchView.clearFocus();
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        activity.filterBySearch(query);
        return true;
    }
}
