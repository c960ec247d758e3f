/*
 * A fragment that restores its theme and calendar constraints from saved state or from its
 * arguments, and writes the same three keys back when its state is saved.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class DatePickerFragment<S> extends PickerBaseFragment {
    public int themeResId;
    public CalendarConstraints calendarConstraints;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On first creation there is no saved state, so the fragment arguments supply the keys.
        if (bundle == null) {
            bundle = this.arguments;
        }
        this.themeResId = bundle.getInt("THEME_RES_ID_KEY");
        // The constraints are read only when no date selector is stored; otherwise the helper is
        // called and calendarConstraints keeps its previous value.
        if (bundle.getParcelable("DATE_SELECTOR_KEY") == null) {
            this.calendarConstraints = (CalendarConstraints) bundle.getParcelable("CALENDAR_CONSTRAINTS_KEY");
        } else {
            DateSelectorHelper.handleSelector();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), this.themeResId);
        layoutInflater.cloneInContext(contextThemeWrapper);
        // Always ends in a NullPointerException.
        throw null;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // These keys match the ones read in onCreate, so a recreated fragment gets back its theme
        // and constraints.
        bundle.putInt("THEME_RES_ID_KEY", this.themeResId);
        bundle.putParcelable("DATE_SELECTOR_KEY", null);
        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", this.calendarConstraints);
    }
}
