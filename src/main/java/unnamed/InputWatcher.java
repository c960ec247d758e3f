/*
 * Forwards an edit field's text-change callbacks to its owner's delegate: before each change to
 * beforeEditTextChanged, and after it to afterEditTextChanged.
 */
package unnamed;

import android.text.Editable;

public final class InputWatcher extends SimpleTextWatcher {
    public final TextFieldOwner owner;

    public InputWatcher(TextFieldOwner owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.owner.getDelegate().afterEditTextChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        this.owner.getDelegate().beforeEditTextChanged();
    }
}
