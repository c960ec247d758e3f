/*
 * Wraps another, optional TransformationMethod. After the delegate runs, the result is passed
 * through BidiHelper's unicodeWrap when BidiHelper reports direction 1; layout-editor previews get
 * the raw text.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public final class LocaleTransformationMethod implements TransformationMethod {
    public final TransformationMethod delegate;

    public LocaleTransformationMethod(TransformationMethod transformationMethod) {
        this.delegate = transformationMethod;
    }

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        if (view.isInEditMode()) {
            return charSequence;
        }
        TransformationMethod transformationMethod = this.delegate;
        if (transformationMethod != null) {
            charSequence = transformationMethod.getTransformation(charSequence, view);
        }
        // A null result from the delegate is passed through unwrapped; otherwise the whole
        // sequence, from 0 to its length, is wrapped.
        if (charSequence != null && BidiHelper.getInstance().getDirection() == 1) {
            BidiHelper bidiHelper = BidiHelper.getInstance();
            return bidiHelper.unicodeWrap(charSequence, 0, charSequence.length());
        }
        return charSequence;
    }

    @Override
    public final void onFocusChanged(View view, CharSequence charSequence, boolean z, int i, Rect rect) {
        TransformationMethod transformationMethod = this.delegate;
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, charSequence, z, i, rect);
        }
    }
}
