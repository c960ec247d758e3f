/*
 * Shows the items of one collection in a grid and routes taps by item type. onViewCreated reads
 * the collection URL, provider group and collection type from the arguments, picks a poster or
 * normal layout and a column count, attaches an adapter that starts empty, and launches loading on
 * the IO dispatcher with the provider registered for the group, or the RTVE repository when none
 * is found. openItem opens a program screen on the back stack, starts playback for a video, shows
 * a toast for a link, and logs any other type.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.quarerix.app.R;
import org.quarerix.app.VodActivity;

/**
 * Fragment que muestra los items de una colección en una cuadrícula.
 *
 * - Tiles de sección (PROGRAM) → abre ProgramMoviesFragment
 * - VIDEO → reproducción directa
 */
public final class CollectionItemsFragment extends Fragment {

    /**
     * Empty means no URL argument was given; the load is then skipped with an error toast.
     */
    public String collectionUrl = "";
    /**
     * Stays "rtve" when the argument is missing; forwarded to program screens and playback.
     */
    public String groupId = "rtve";
    /**
     * Matched case-insensitively against "Poster" and "Super" to choose the poster layout.
     */
    public String collectionType = "";

    public VodSectionAdapter adapter;
    public RecyclerView sectionsView;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_vod_home, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // findViewById returns null if the layout lacks the id, which is why the grid setup below
        // checks for null.
        sectionsView = view.findViewById(R.id.rvSections);
        progressBar = view.findViewById(R.id.progressBar);

        // Leer arguments
        String url = "";
        // Each argument is read separately, so a missing bundle or a missing key leaves that value
        // at its default.
        if (getArguments() != null) {
            String rawUrl = getArguments().getString("collectionUrl");
            if (rawUrl != null) {
                url = rawUrl;
            }
        }
        this.collectionUrl = url;
        if (getArguments() != null) {
            String arg = getArguments().getString("collectionTitle");
            // title argument is read but not used
        }
        String gId = "rtve";
        if (getArguments() != null) {
            String arg = getArguments().getString("groupId");
            if (arg != null) {
                gId = arg;
            }
        }
        this.groupId = gId;
        String colType = "";
        if (getArguments() != null) {
            String arg = getArguments().getString("collectionTipo");
            if (arg != null) {
                colType = arg;
            }
        }
        this.collectionType = colType;

        // Determinar si es colección de tipo poster.
        boolean isPosterCollection = StringsKt.contains(collectionType, "Poster", true)
                || StringsKt.contains(collectionType, "Super", true);

        // Click listener: manejo unificado VIDEO/PROGRAM/LINK
        ItemClickListener itemClickListener = new ItemClickListener(this, 0);

        // The adapter starts with an empty list; items only arrive from the load launched at the
        // end of this method.
        adapter = new VodSectionAdapter(
                Collections.emptyList(),
                itemClickListener,
                isPosterCollection,
                false
        );

        // Columnas según orientación
        RecyclerView rv = this.sectionsView;
        if (rv != null) {
            int currentOrientation = rv.getResources().getConfiguration().orientation;
            // Portrait gives 2 columns, or 3 for posters; landscape gives 3, or 4 for posters.
            int spanCount = 2;
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                spanCount = isPosterCollection ? 4 : 3;
            } else if (isPosterCollection) {
                spanCount = 3;
            }
            // requireContext throws if the fragment is not attached.
            Context ctx = requireContext();
            rv.setLayoutManager(new GridLayoutManager(ctx, spanCount));
            rv.setAdapter(adapter);
        }

        // Returning here leaves the empty adapter attached, so the grid simply shows nothing.
        if (collectionUrl.length() == 0) {
            Toast.makeText(requireContext(), "Error: URL colección vacía", Toast.LENGTH_SHORT).show();
            return;
        }

        // Cargar items de la colección según el proveedor seleccionado
        List channels = VodActivity.CHANNELS;
        ProviderApi api = GroupRepository.find(groupId);
        if (api == null) api = RtveVodRepository.INSTANCE; // fallback
        // The fragment's lifecycle scope cancels the job when the fragment is destroyed.
        CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        ProviderApi provider = api;
        // The task gets this fragment and the resolved provider; the captured final copy is needed
        // because api is reassigned above.
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> new ResumableTask(this, provider, null, 0).invoke((kotlin.coroutines.Continuation) c));
    }

    public final void openItem(VodItem item) {
        String id = item.id;
        String title = item.title;
        String itemType = item.type;
        switch (itemType) {
            case "PROGRAM": {
                // Program ids carry a "P:" prefix that is stripped; an id without it passes
                // through unchanged.
                String rawId = StringsKt.removePrefix(id, "P:");
                FragmentActivity host = getActivity();
                // If the host is not a VodActivity the tap does nothing.
                VodActivity activity = (host instanceof VodActivity) ? (VodActivity) host : null;
                if (activity != null) {
                    String groupId = this.groupId;
                    List channels = VodActivity.CHANNELS;
                    activity.setTitleAndLogo(title, "");
                    FragmentManager fragments = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragments.beginTransaction();
                    Fragment fragment = new ProgramMoviesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("programId", rawId);
                    bundle.putString("programTitle", title);
                    bundle.putString("groupId", groupId);
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.fragment_container, fragment);
                    // Using the title as the back-stack name lets Back return to this grid.
                    transaction.addToBackStack(title);
                    transaction.commit();
                }
                break;
            }
            case "VIDEO": {
                // Video suelto → reproducir directamente
                FragmentActivity host = getActivity();
                VodActivity activity = host instanceof VodActivity ? (VodActivity) host : null;
                if (activity != null) {
                    String groupId = this.groupId;
                    Log.d("VodActivity", "playVideo: videoId=" + id + ", groupId=" + groupId);
                    // The activity's scope is used, so the playback job is not cancelled when this
                    // fragment is replaced.
                    CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                    BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> new StreamResolver().playVideo(id, groupId, activity, title, c));
                }
                break;
            }
            case "LINK":
                // Links are not opened; only their title is shown.
                Toast.makeText(requireContext(), "Link: " + title, Toast.LENGTH_SHORT).show();
                break;
            default:
                // Unrecognised types are logged and otherwise ignored.
                Log.w("CollectionItemsFragment", "Unknown itemType: " + item.type);
        }
    }
}
