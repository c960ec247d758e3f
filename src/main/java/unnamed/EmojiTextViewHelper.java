/*
 * Keeps a TextView's transformation method and input filters in step with the enabled flag. When
 * enabled, the current transformation method is wrapped in a LocaleTransformationMethod and this
 * helper's own EmojiSpanFilter is appended to the filters. When disabled, one wrapper layer is
 * removed and every EmojiSpanFilter instance is dropped. setEnabled stores the flag before
 * re-applying both, because transformMethod and applyInputFilters read it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextViewHelper extends ViewBinder {
    public final TextView textView;
    public final EmojiSpanFilter inputFilter;
    public boolean enabled;

    public EmojiTextViewHelper(TextView textView) {
        this.textView = textView;
        this.enabled = true;
        // One filter instance is created per helper and reused, so the identity check in
        // applyInputFilters can tell whether it was already added.
        this.inputFilter = new EmojiSpanFilter(textView);
    }

    @Override
    public void updateTransformationMethod(boolean updateTransform) {
        var transformationMethod = this.textView.getTransformationMethod();
        // The current method is read in every call, but the TextView is changed only when
        // updateTransform is true.
        if (updateTransform) {
            this.textView.setTransformationMethod(this.transformMethod(transformationMethod));
        }
    }

    @Override
    public void setEnabled(boolean enabledState) {
        this.enabled = enabledState;

        // Both steps run after the flag is stored, so they act on the new state.
        var transformationMethod = this.textView.getTransformationMethod();
        this.textView.setTransformationMethod(this.transformMethod(transformationMethod));

        var filters = this.textView.getFilters();
        this.textView.setFilters(this.applyInputFilters(filters));
    }

    @Override
    public TransformationMethod transformMethod(TransformationMethod transformationMethod) {
        if (this.enabled) {
            boolean isLocale = transformationMethod instanceof LocaleTransformationMethod;
            // An existing wrapper is returned as is, so repeated calls never nest wrappers.
            if (isLocale) {
                return transformationMethod;
            }
            boolean isPassword = transformationMethod instanceof PasswordTransformationMethod;
            // Password transformations are left unwrapped.
            return isPassword ? transformationMethod : (TransformationMethod)(new LocaleTransformationMethod(transformationMethod));
        } else {
            boolean isWrapped = transformationMethod instanceof LocaleTransformationMethod;
            if (isWrapped) {
                LocaleTransformationMethod wrapped = (LocaleTransformationMethod)transformationMethod;
                // Only one wrapper layer is removed; the delegate is returned unchanged.
                return wrapped.delegate;
            } else {
                return transformationMethod;
            }
        }
    }

    @Override
    public InputFilter[] applyInputFilters(InputFilter[] filters) {
        if (!this.enabled) {
            // Keys are original array positions of EmojiSpanFilter entries; the values are only
            // used as markers.
            var inputFiltersSparse = new SparseArray(1);

            int i;
            for(i = 0; i < filters.length; ++i) {
                var inputFilter = filters[i];
                boolean isEmojiInputFilter = inputFilter instanceof EmojiSpanFilter;
                if (isEmojiInputFilter) {
                    inputFiltersSparse.put(i, inputFilter);
                }
            }

            if (inputFiltersSparse.size() == 0) {
                return filters;
            } else {
                i = filters.length;

                // For example, filters [A, E, B] with E an EmojiSpanFilter gives a marker at key
                // 1, so the result has length 2 and holds [A, B].
                var returnFilters = new InputFilter[filters.length - inputFiltersSparse.size()];
                int outIndex = 0;

                for(int j = 0; j < i; ++j) {
                    int index = inputFiltersSparse.indexOfKey(j);
                    if (index < 0) {
                        returnFilters[outIndex] = filters[j];
                        ++outIndex;
                    }
                }

                return returnFilters;
            }
        } else {
            int length;
            int i = 0;

            for(length = filters.length; i < length; ++i) {
                var inputFilter = filters[i];
                // If emojiInputFilter is already present, return the same filters array.
                if (inputFilter == this.inputFilter) {
                    return filters;
                }
            }

            // Appends at the end: [A, B] becomes [A, B, filter].
            var returnFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, returnFilters, 0, length);
            returnFilters[length] = this.inputFilter;
            return returnFilters;
        }
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
}
