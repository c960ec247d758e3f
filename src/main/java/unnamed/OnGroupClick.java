package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.quarerix.app.R;
import org.quarerix.app.VodActivity;

/** 2: a group tile of VodGroupsFragment tapped: the group (or category) opens on the back stack, titled with its name. */
public final class OnGroupClick implements Function1<VodItem, Unit> {
    public final List<Category> groups;
    public final int type;
    public final VodGroupsFragment fragment;

    public OnGroupClick(List<Category> groups, int type, VodGroupsFragment fragment) {
        this.groups = groups;
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(VodItem item) {
        for (Category group : groups) {
            if (group.id.equals(item.id)) open(group);
        }
        return Unit.INSTANCE;
    }

    /** A group with categories lists them (VodGroupsFragment with parent_group_id); a group or category without shows its catalogue (CollectionItemsFragment). */
    public void open(Category group) {
        VodActivity activity = (VodActivity) fragment.requireActivity();
        Fragment next = group.hasCategories ? new VodGroupsFragment() : new CollectionItemsFragment();
        Bundle args = new Bundle();
        if (group.hasCategories) {
            args.putString("parent_group_id", group.id);
        } else {
            args.putString("collectionUrl", group.id);
            args.putString("collectionTitle", group.title);
            args.putString("groupId", group.id);
        }
        next.setArguments(args);
        activity.setTitleAndLogo(group.title, group.id);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, next).addToBackStack(group.title).commit();
    }
}
