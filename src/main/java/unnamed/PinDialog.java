/*
 * show wraps a numeric password field in an AlertDialog. Its OK button trims the text and hands it
 * on only when it is not empty, so cancelling or an empty entry runs nothing. verify builds on
 * show and runs its action only when ParentalPrefs.checkPin matches; otherwise it shows a toast.
 */
package unnamed;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.function.Consumer;

import org.quarerix.app.R;

/** The parental PIN prompt: show() hands over what was typed; verify() goes on only with the saved PIN. */
public final class PinDialog {
    public static void show(Activity activity, int titleId, Consumer<String> onPin) {
        EditText input = new EditText(activity);
        // Digits only, shown masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                .setTitle(titleId)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String pin = input.getText().toString().trim();
                    if (!pin.isEmpty()) onPin.accept(pin);
                })
                .setNegativeButton(R.string.edit_favorites_cancel, null)
                .show();
    }

    public static void verify(Activity activity, Runnable onSuccess) {
        show(activity, R.string.parental_pin_enter, pin -> {
            // With no PIN saved, checkPin compares against null and fails, so verify never
            // proceeds.
            if (ParentalPrefs.checkPin(activity, pin)) {
                onSuccess.run();
            } else {
                Toast.makeText(activity, R.string.parental_pin_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
