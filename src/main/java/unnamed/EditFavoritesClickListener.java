package unnamed;

import android.content.DialogInterface;

/** Tag 1: delete dialog of the favorites editor; item 0 deletes the row, item 1 cancels. */
public final class EditFavoritesClickListener implements DialogInterface.OnClickListener {
    public final int position;
    public final int type;
    public final FavoritesEditAdapter adapter;

    public EditFavoritesClickListener(int position, int type, FavoritesEditAdapter adapter) {
        this.position = position;
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            adapter.removeChannel(position);
        }
        dialog.dismiss();
    }
}
