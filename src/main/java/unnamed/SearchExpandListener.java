package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import org.quarerix.app.MainActivity;

/** The app icon makes room for the open search box; closing it brings the icon and the whole list back. */
public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final ImageView appIcon;
    public final MainActivity activity;

    public SearchExpandListener(ImageView appIcon, MainActivity activity) {
        this.appIcon = appIcon;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        if (appIcon != null) appIcon.setVisibility(View.GONE);
        return true;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        if (appIcon != null) appIcon.setVisibility(View.VISIBLE);
        activity.filterBySearch(null);
        return true;
    }
}
