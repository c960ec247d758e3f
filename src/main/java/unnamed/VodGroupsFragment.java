/*
 * Lists groups of Category items in a RecyclerView, either by loading the children of a parent
 * group in the background or from lists already in memory. With a parent_group_id argument,
 * onViewCreated shows a loading container, starts a text animation on the main thread and runs
 * EpisodeLoader.loadGroups on the IO dispatcher with this fragment and both views. bindCategories
 * and showCategoriesError each cancel that animation and hide the container. Without that
 * argument, groups_key selects a list from the shared static cache, falling back to
 * VodActivity.CHANNELS. bindGroups then picks a grid or a linear layout from the data it receives.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import org.quarerix.app.R;
import org.quarerix.app.VodActivity;

public final class VodGroupsFragment extends Fragment {
    /**
     * Job of the loading-text animation; it is set only when a parent group id and the text view
     * both exist, and the result callbacks cancel it.
     */
    public Job loadJob;
    /**
     * Four fixed Spanish status lines; Arrays.asList gives a fixed-size list, so adding or
     * removing entries throws.
     */
    public final List loadingMessages = Arrays.asList(new String[]{
            "Cargando contenidos desde el servidor oficial",
            "Puede tardar un rato, paciencia",
            "Viendo si hay contenido nuevo",
            "Ya est\u00e1 casi\u2026"});
    /**
     * Static, so every instance shares one map for the life of the process; keys are groups_key
     * values, values are lists of Category, kept in insertion order.
     */
    public static final LinkedHashMap groupsCache = new LinkedHashMap();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Throws on a null view before any work is done.
        view.getClass();
        String string = null;
        BaseBundle bundle = getArguments();
        // A parent group id selects the loading path; without one, control falls through to the
        // cached or default lists below.
        String string2 = bundle != null ? bundle.getString("parent_group_id") : null;
        if (string2 != null) {
            View view2 = view.findViewById(R.id.loadingContainer);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            TextView textView = (TextView) view.findViewById(R.id.tvLoadingText);
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
            }
            if (textView != null) {
                // On the main thread: the animators need its looper.
                this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> new TextFadeAnimator(this, textView).invoke(scope, cont));
            }
            List clist = VodActivity.CHANNELS;
            // A null result means no group is known for this id, so the container is hidden and a
            // no-data toast is shown instead of loading.
            ProviderApi vodGroup = GroupRepository.find(string2);
            if (vodGroup != null) {
                // Runs in the lifecycle scope on the IO dispatcher, so the load is cancelled when
                // the fragment's lifecycle is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> new EpisodeLoader(string2, vodGroup, null, null, null, null, null).loadGroups(this, view2, view, cont));
            } else {
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                Toast.makeText(requireContext(), R.string.vod_no_data, Toast.LENGTH_SHORT).show();
            }
            // Returning here keeps the code below from binding a cached or default list over the
            // one being loaded.
            return;
        }
        BaseBundle bundle2 = getArguments();
        if (bundle2 != null) {
            string = bundle2.getString("groups_key");
        }
        // A missing key and a key not in the cache both end with VodActivity.CHANNELS.
        List list = string != null ? (List) groupsCache.get(string) : null;
        if (list == null) {
            list = VodActivity.CHANNELS;
        }
        bindGroups(view, list);
    }

    public final void bindGroups(View view, List list) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvGroups);
        // Grid when at least one group has a name, list otherwise
        boolean z = false;
        if (list == null || !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (((Category) it.next()).description.length() > 0) {
                    z = true;
                    break;
                }
            }
        }
        if (z) {
            // Orientation 2 is landscape, giving three columns; portrait and any other value give
            // two.
            int i = getResources().getConfiguration().orientation == 2 ? 3 : 2;
            requireContext();
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), i));

            int size = list.size();
            // Sized to the list so the loop adds one item per group without resizing.
            ArrayList arrayList = new ArrayList(size);
            for (Category vodGroup : (List<Category>) list) {
                String id = vodGroup.id;
                String title = vodGroup.title;
                String name = vodGroup.description;
                String image = vodGroup.image;
                // Each group becomes a GROUP item whose id is used twice.
                arrayList.add(new VodItem(id, title, image == null ? "" : image, "GROUP", id, name, "", 0, 0L, "", "", "", false, null, null, 0, 0, 0));
            }
            // The adapter gets the converted items, while the click handler gets the original
            // Category list.
            recyclerView.setAdapter(new VodSectionAdapter(arrayList, new OnGroupClick(list, 2, this), false, false));
        } else {
            requireContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            // In this branch the raw list goes straight to ContentAdapter without being converted.
            recyclerView.setAdapter(new ContentAdapter(list, new FocusedHolder(11, this)));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        layoutInflater.getClass();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewInflate = layoutInflater.inflate(R.layout.fragment_vod_groups, viewGroup, false);
        viewInflate.getClass();
        return viewInflate;
    }

    /** The group's categories arrived (EpisodeLoader.loadGroups): the loading text stops and they are listed. */
    public final void bindCategories(List<Category> categories, View loadingContainer, View view, String groupId) {
        // Cancelling first stops the text animation before its container is hidden.
        if (loadJob != null) loadJob.cancel(null);
        if (loadingContainer != null) loadingContainer.setVisibility(View.GONE);
        // An empty list still goes to bindGroups: no description is found, so it gets a linear
        // layout with no rows.
        if (categories.isEmpty()) Toast.makeText(requireContext(), R.string.vod_no_data, Toast.LENGTH_SHORT).show();
        bindGroups(view, categories);
    }

    /** The categories failed to load: the loading text stops and the error shows. */
    public final void showCategoriesError(View loadingContainer) {
        // Same order as bindCategories, but nothing is bound, so the RecyclerView keeps whatever
        // it already showed.
        if (loadJob != null) loadJob.cancel(null);
        if (loadingContainer != null) loadingContainer.setVisibility(View.GONE);
        Toast.makeText(requireContext(), R.string.vod_load_error, Toast.LENGTH_SHORT).show();
    }
}
