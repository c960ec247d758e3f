/*
 * Adapts an Android LocaleList to LocaleListInterface by forwarding every query to the wrapped
 * list, and hands the raw list back through unwrap. Equality and hashing come from the wrapped
 * LocaleList, so two wrappers around equal lists compare equal.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListInterface {
    public final LocaleList localeList;

    /**
     * The argument must be a LocaleList; any other object makes the cast throw ClassCastException.
     */
    public LocaleListWrapper(Object obj) {
        this.localeList = (LocaleList) obj;
    }

    @Override
    public final String toLanguageTags() {
        return this.localeList.toLanguageTags();
    }

    @Override
    public final Object unwrap() {
        return this.localeList;
    }

    @Override
    public final boolean equals(Object obj) {
        // Returns false if obj is null or not a LocaleListInterface. It compares the underlying lists,
        // which matches hashCode.
        if (!(obj instanceof LocaleListInterface)) {
            return false;
        }
        return this.localeList.equals(((LocaleListInterface) obj).unwrap());
    }

    @Override
    public final Locale get(int index) {
        return this.localeList.get(index);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.localeList.isEmpty();
    }

    @Override
    public final int size() {
        return this.localeList.size();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }
}
