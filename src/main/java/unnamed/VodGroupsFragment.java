package unnamed;

import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.quarerix.app.R;
import org.quarerix.app.VodActivity;

/**
 * Shows VOD groups, either for one parent group or from a cached list.
 */
public final class VodGroupsFragment extends BaseFragment {
    public LoadJob loadJob;
    public final List loadingMessages = ArrayUtils.asList(new String[]{
            "Cargando contenidos desde el servidor oficial",
            "Puede tardar un rato, paciencia",
            "Viendo si hay contenido nuevo",
            "Ya est\u00e1 casi\u2026"});
    /**
     * Static, so cached lists outlive the fragment and are shared by all instances.
     */
    public static final LinkedHashMap groupsCache = new LinkedHashMap();

    @Override
    public final void onViewCreated(View view) {
        view.getClass();
        String string = null;
        BaseBundle bundle = this.arguments;
        String string2 = bundle != null ? bundle.getString("parent_group_id") : null;
        if (string2 != null) {
            View view2 = view.findViewById(R.id.loadingContainer);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            TextView textView = (TextView) view.findViewById(R.id.tvLoadingText);
            // Shows the loading container before either loader starts.
            if (view2 != null) {
                view2.setVisibility(0);
            }
            // The rotating loading text runs only when its TextView exists in the layout.
            if (textView != null) {
                CoroutineScopeHolder coroutineScopeHolderLifecycleScope = LifecycleUtils.lifecycleScope(this);
                DispatcherHolder dispatchers = MainDispatcher.MAIN;
                this.loadJob = CoroutineBuilders.launch(coroutineScopeHolderLifecycleScope, DefaultDispatcher.DEFAULT, new TextFadeAnimator(this, textView, null), 2);
            }
            List clist = VodActivity.CHANNELS;
            VodCategory vodGroup = GroupRepository.find(string2);
            // Episodes load on the IO dispatcher only when the group is found locally.
            if (vodGroup != null) {
                CoroutineScopeHolder coroutineScopeHolderLifecycleScope2 = LifecycleUtils.lifecycleScope(this);
                DispatcherHolder dispatchers2 = MainDispatcher.MAIN;
                CoroutineBuilders.launch(coroutineScopeHolderLifecycleScope2, IODispatcher.IO, new EpisodeLoader(vodGroup, string2, this, view2, view, null), 2);
            } else {
                // Unknown group: the spinner is hidden and a short toast is shown.
                if (view2 != null) {
                    view2.setVisibility(8);
                }
                Toast.makeText(requireContext(), R.string.vod_no_data, 0).show();
            }
            return;
        }
        BaseBundle bundle2 = this.arguments;
        if (bundle2 != null) {
            string = bundle2.getString("groups_key");
        }
        // A missing key or cache entry falls back to VodActivity.CHANNELS.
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
        // An empty list leaves the flag false and selects the linear list.
        if (list == null || !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // One group with a non-empty name is enough to choose the grid.
                if (((VodGroup) it.next()).name.length() > 0) {
                    z = true;
                    break;
                }
            }
        }
        if (z) {
            // Three columns in landscape (orientation 2), two otherwise.
            int i = getResources().getConfiguration().orientation == 2 ? 3 : 2;
            requireContext();
            recyclerView.setLayoutManager(new GridLayoutManager(i));

            int size = CollectionUtils2.sizeOf(list);
            ArrayList arrayList = new ArrayList(size);
            for (VodGroup vodGroup : (List<VodGroup>) list) {
                String id = vodGroup.id;
                String title = vodGroup.title;
                String name = vodGroup.name;
                String image = vodGroup.image;
                // Each group becomes a GROUP item whose id is used twice; 65472 selects defaults
                // for the trailing fields.
                arrayList.add(new MediaItem(id, title, name, "GROUP", id, image, null, 0, 0L, null, null, null, false, null, 0, 0, 65472));
            }
            // The click handler gets the original group list, not the converted items.
            recyclerView.setAdapter(new VodSectionAdapter(arrayList, new OnGroupClick(list, 2, this), false, false));
        } else {
            requireContext();
            // Vertical list used when no group has a name.
            recyclerView.setLayoutManager(new LinearLayoutManager(1));
            recyclerView.setAdapter(new ContentAdapter(list, new FocusedHolder(11, this)));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Rejects a null inflater before inflating.
        layoutInflater.getClass();
        View viewInflate = layoutInflater.inflate(R.layout.fragment_vod_groups, viewGroup, false);
        viewInflate.getClass();
        return viewInflate;
    }
}
