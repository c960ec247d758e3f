/*
 * Base for saved view state that carries the parent's state through a Parcel. EMPTY_STATE stands
 * for "no parent state": the constructor stores it as null, writeToParcel then writes null, and
 * the Parcel constructor turns a null read back into EMPTY_STATE. Passing null itself reports an
 * error and throws NullPointerException.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedStateBase implements Parcelable {
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();
    public static final Parcelable.Creator<SavedStateBase> CREATOR = new SavedStateCreator(0);
    public final Parcelable superState;

    public SavedStateBase(Parcelable superState) {
        if (superState == null) {
            IllegalStateReporter.report("superState must not be null");
            throw null;
        }
        this.superState = superState == EMPTY_STATE ? null : superState;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(superState, flags);
    }

    public SavedStateBase() {
        superState = null;
    }

    public SavedStateBase(Parcel source, ClassLoader loader) {
        Parcelable st = source.readParcelable(loader);
        superState = st == null ? EMPTY_STATE : st;
    }
}
