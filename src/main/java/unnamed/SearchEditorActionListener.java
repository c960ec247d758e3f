/*
 * Reacts to editor actions of a search field, with behavior chosen by kind: kind 0 drives a
 * leanback search bar, and any other kind an appcompat search view.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.leanback.widget.SearchBar;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final ViewGroup group;

    public SearchEditorActionListener(ViewGroup viewGroup, int i) {
        this.kind = i;
        this.group = viewGroup;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean z;
        int i2 = this.kind;
        ViewGroup viewGroup = this.group;
        switch (i2) {
            case 0:
                SearchBar searchBar = (SearchBar) viewGroup;
                // Only action id 2 is consumed here: the keyboard is hidden and a follow-up is
                // posted 500 ms later. Other ids return false and get default handling.
                if (2 == i) {
                    searchBar.A.hideSoftInputFromWindow(searchBar.c.getWindowToken(), 0);
                    searchBar.z.postDelayed(new DelayedAction(19, this), 500L);
                    z = true;
                } else {
                    z = false;
                }
                return z;
            default:
                SearchView searchView = (SearchView) viewGroup;
                searchView.q();
                // Every action id is reported as handled.
                return true;
        }
    }
}
