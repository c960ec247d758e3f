package unnamed;

import android.content.DialogInterface;

import org.quarerix.app.FavoritesEditActivity;

/**
 * Delete dialogs of the favourites editor: tag 0 is the TV confirmation's delete button (owner the
 * editor); tag 1 the touch list of choices, where item 0 deletes the row and item 1 cancels (owner
 * its adapter).
 */
public final class EditFavoritesClickListener implements DialogInterface.OnClickListener {
    public final int position;
    public final int type;
    public final Object owner;

    public EditFavoritesClickListener(int position, int type, Object owner) {
        this.position = position;
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (type == 0) {
            ((FavoritesEditActivity) owner).removeChannel(position);
        } else if (which == 0) {
            ((FavoritesEditAdapter) owner).removeChannel(position);
        }
        dialog.dismiss();
    }
}
