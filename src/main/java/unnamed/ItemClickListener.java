/*
 * Routes a tapped VodItem by its type string. COLLECTION pushes a new CollectionItemsFragment onto
 * the back stack. MOVIE_VIDEO, and PROGRAM unless its id starts with P:, start
 * ProgramDetailActivity with the item's fields as extras. Everything else goes to the fragment's
 * openItem. The stored tag plays no part in the routing.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.quarerix.app.ProgramDetailActivity;
import org.quarerix.app.R;
import org.quarerix.app.VodActivity;

/**
 * 0: a tile of CollectionItemsFragment tapped: a collection opens its own grid, a provider's
 * programme its page and a film its video page (ProgramDetailActivity); RTVE's "P:" programmes, videos and links go to the
 * fragment's openItem.
 */
public final class ItemClickListener implements Function1<VodItem, Unit> {
    public final CollectionItemsFragment fragment;
    public final int type;

    public ItemClickListener(CollectionItemsFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public Unit invoke(VodItem item) {
        // Constant-first equals means a null type throws nothing here; such an item falls through
        // to openItem.
        if ("COLLECTION".equals(item.type)) {
            CollectionItemsFragment next = new CollectionItemsFragment();
            Bundle args = new Bundle();
            // A collection without a url is opened by its id instead.
            args.putString("collectionUrl", item.url != null ? item.url : item.id);
            args.putString("collectionTitle", item.title);
            // groupId is passed down so each nested grid carries the same group as its parent.
            args.putString("groupId", fragment.groupId);
            args.putString("collectionTipo", item.tipo);
            next.setArguments(args);
            ((VodActivity) fragment.requireActivity()).setTitleAndLogo(item.title, fragment.groupId);
            // addToBackStack lets Back return to this grid; the collection title names the entry.
            fragment.getParentFragmentManager().beginTransaction().replace(R.id.fragment_container, next).addToBackStack(item.title).commit();
        } else if ("MOVIE_VIDEO".equals(item.type)) {
            // A provider's film or single video: its detail page with the Play button.
            Intent intent = new Intent(fragment.requireContext(), ProgramDetailActivity.class);
            // Films send video_id and duration_ms, whereas programmes below send program_id and a
            // background image.
            intent.putExtra("video_id", item.id);
            intent.putExtra("program_title", item.title);
            intent.putExtra("program_description", item.description);
            intent.putExtra("program_thumbnail", item.imageUrl);
            intent.putExtra("duration_ms", item.duration);
            intent.putExtra("group_id", fragment.groupId);
            fragment.startActivity(intent);
        } else if ("PROGRAM".equals(item.type) && !item.id.startsWith("P:")) {
            Intent intent = new Intent(fragment.requireContext(), ProgramDetailActivity.class);
            // detailId, when set, takes precedence over id as the detail page's key.
            intent.putExtra("program_id", item.detailId != null ? item.detailId : item.id);
            intent.putExtra("program_title", item.title);
            intent.putExtra("program_description", item.description);
            intent.putExtra("program_thumbnail", item.imageUrl);
            intent.putExtra("program_background", item.poster);
            intent.putExtra("group_id", fragment.groupId);
            fragment.startActivity(intent);
        } else {
            fragment.openItem(item);
        }
        return Unit.INSTANCE;
    }
}
