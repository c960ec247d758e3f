/*
 * Interface for objects that expose an Android Context and can have one attached.
 */
package unnamed;

import android.content.Context;

public interface ContextHolder {
    Context getContext();

    void attachContext(Context context);
}
