package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * View saved state that carries a horizontal scroll position through a Parcel along with the
 * superclass state.
 */
public final class ScrollSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<ScrollSavedState> CREATOR = new StateCreator(22);
    public int scrollPosition;

    public ScrollSavedState(Parcel parcel) {
        super(parcel);
    }

    public ScrollSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final String toString() {
        return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " scrollPosition=" + this.scrollPosition + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The superclass state is written first and scrollPosition after it, so a reader must read
        // them in that order.
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.scrollPosition);
    }
}
