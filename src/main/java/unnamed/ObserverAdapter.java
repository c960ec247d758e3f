/*
 * A single DataSetObserver that serves two kinds of target, chosen by kind. Kind 0 treats the
 * target as a CursorListAdapter: it records whether the data is valid and forwards the matching
 * notification. Any other kind treats the target as a PopupList: on a change it shows the popup
 * again if it is already showing, and on invalidation it dismisses it.
 */
package unnamed;

import android.database.DataSetObserver;

public final class ObserverAdapter extends DataSetObserver {
    /**
     * Must match the target's real class; a mismatch fails with ClassCastException on the first
     * callback.
     */
    public final int kind;
    public final Object target;

    public ObserverAdapter(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onChanged() {
        int i = kind;
        Object obj = target;
        switch (i) {
            case 0: {
                CursorListAdapter adapter = (CursorListAdapter) obj;
                adapter.dataValid = true;
                adapter.notifyDataSetChanged();
                return;
            }
            default: {
                PopupList popupList = (PopupList) obj;
                if (popupList.popup.isShowing()) {
                    popupList.show();
                }
                return;
            }
        }
    }

    @Override
    public final void onInvalidated() {
        int i = kind;
        Object obj = target;
        switch (i) {
            case 0: {
                CursorListAdapter adapter = (CursorListAdapter) obj;
                adapter.dataValid = false;
                adapter.notifyDataSetInvalidated();
                return;
            }
            default: {
                ((PopupList) obj).dismiss();
                return;
            }
        }
    }
}
