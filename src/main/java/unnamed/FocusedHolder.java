package unnamed;

import androidx.lifecycle.Observer;

import org.quarerix.app.ChannelDetailActivity;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.quarerix.app.FavoritesEditActivity;
import org.quarerix.app.SettingsActivity;

/**
 * 1: the channel page's stream observer when the channel has no options (as LiveStateObserver 1);
 * 2: the favourites editor's adapter listener (owner FavoritesEditActivity); 5: the channel
 * adapter's drag starter (owner ItemTouchHelper); 9: SettingsActivity's update checker listener
 * (owner SettingsActivity); 11: VodGroupsFragment's category list (owner the fragment).
 */
public final class FocusedHolder implements Function1<String, Unit>, Observer<Object> {
    public final int type;
    public final Object owner;

    public FocusedHolder(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    /** Tag 1: a fetched stream plays, an error shows the stream error. */
    @Override
    public final void onChanged(Object value) {
        new LiveStateObserver((ChannelDetailActivity) owner, 1).onChanged(value);
    }

    /** Tag 11: a category of VodGroupsFragment's list tapped opens like a group. */
    public final void openCategory(Category category) {
        new OnGroupClick(java.util.Collections.singletonList(category), 2, (VodGroupsFragment) owner).open(category);
    }

    /** Tag 5: a long press in favorites mode starts dragging the row. */
    public final void onHolderLongPressed(RecyclerView.ViewHolder holder) {
        ((ItemTouchHelper) owner).startDrag(holder);
    }

    /** Tag 2: a row deleted from the editor's list; the editor drops it and saves. */
    public final void removeChannel(int position) {
        ((FavoritesEditActivity) owner).removeChannel(position);
    }

    /** Tag 9: installing the update needs the unknown-sources permission; its settings return to SettingsActivity. */
    @Override
    public final Unit invoke(String apkUrl) {
        SettingsActivity activity = (SettingsActivity) owner;
        activity.resultLauncher.launch(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                Uri.parse("package:" + activity.getPackageName())));
        return Unit.INSTANCE;
    }
}
