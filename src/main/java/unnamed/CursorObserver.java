/*
 * Requeries a bound cursor when observed content changes, but only if the source's requeryOnChange
 * flag is set, and stores whether the requery succeeded.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class CursorObserver extends ContentObserver {
    public final BoundCursorSource source;

    public CursorObserver(BoundCursorSource cursorSource) {
        // new Handler() binds to the calling thread's Looper, so onChange runs on that thread;
        // constructing this on a thread without a Looper throws.
        super(new Handler());
        this.source = cursorSource;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        // Returning true makes changes this observer itself triggers also call onChange.
        return true;
    }

    @Override
    public final void onChange(boolean z) {
        CursorSource cursorSource = this.source;
        if (cursorSource.requeryOnChange) {
            Cursor cursor = cursorSource.cursor;
            // Null and closed cursors are skipped, leaving requerySucceeded unchanged.
            if (cursor != null && !cursor.isClosed()) {
                cursorSource.requerySucceeded = cursorSource.cursor.requery();
            }
        }
    }
}
