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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.quarerix.app.R;
import org.quarerix.app.VodActivity;

/**
 * Fragment que muestra los items de una colección en una cuadrícula.
 *
 * - Tiles de sección (PROGRAM) → abre ProgramMoviesFragment
 * - VIDEO → reproducción directa
 */
public final class CollectionItemsFragment extends BaseFragment {

    public String collectionUrl = "";
    public String groupId = "rtve";
    public String collectionType = "";

    public VodSectionAdapter adapter;
    public RecyclerView sectionsView;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container
    ) {
        View view = inflater.inflate(R.layout.fragment_vod_home, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view) {
        sectionsView = view.findViewById(R.id.rvSections);
        progressBar = view.findViewById(R.id.progressBar);

        // Leer arguments
        String url = "";
        // A missing bundle or key falls back to a default: "" for the URL, "rtve" for groupId and
        // "" for the type.
        if (this.arguments != null) {
            String rawUrl = this.arguments.getString("collectionUrl");
            if (rawUrl != null) {
                url = rawUrl;
            }
        }
        this.collectionUrl = url;
        if (this.arguments != null) {
            String arg = this.arguments.getString("collectionTitle");
            // title argument is read but not used
        }
        String gId = "rtve";
        if (this.arguments != null) {
            String arg = this.arguments.getString("groupId");
            if (arg != null) {
                gId = arg;
            }
        }
        this.groupId = gId;
        String colType = "";
        if (this.arguments != null) {
            String arg = this.arguments.getString("collectionTipo");
            if (arg != null) {
                colType = arg;
            }
        }
        this.collectionType = colType;

        // Determinar si es colección de tipo poster.
        boolean isPosterCollection = StringUtils.contains(collectionType, "Poster", true)
                || StringUtils.contains(collectionType, "Super", true);

        // Click listener: manejo unificado VIDEO/PROGRAM/LINK
        ItemClickListener itemClickListener = new ItemClickListener(this, 0);

        // The adapter starts with an empty list, so the grid is blank until items are supplied.
        adapter = new VodSectionAdapter(
                EmptyList.INSTANCE,
                itemClickListener,
                isPosterCollection,
                false
        );

        // Columnas según orientación
        RecyclerView rv = this.sectionsView;
        // If the view has no rvSections, no layout manager or adapter is attached.
        if (rv != null) {
            int currentOrientation = rv.getResources().getConfiguration().orientation;
            // Columns: portrait uses 2 (3 for poster collections) and landscape uses 3 (4 for
            // poster collections). Orientation is read only when the view is created.
            int spanCount = 2;
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                spanCount = isPosterCollection ? 4 : 3;
            } else if (isPosterCollection) {
                spanCount = 3;
            }
            Context ctx = requireContext();
            rv.setLayoutManager(new GridLayoutManager(ctx, spanCount));
            rv.setAdapter(adapter);
        }

        // An empty URL shows a toast and returns before the load starts, so the grid stays empty.
        if (collectionUrl.length() == 0) {
            Toast.makeText(requireContext(), "Error: URL colección vacía", Toast.LENGTH_SHORT).show();
            return;
        }

        // Cargar items de la colección según el proveedor seleccionado
        List channels = VodActivity.CHANNELS;
        ProviderApi api = GroupRepository.findProvider(groupId);
        // A groupId with no matching provider loads from RtveVodRepository.INSTANCE.
        if (api == null) api = RtveVodRepository.INSTANCE; // fallback
        CoroutineScope scope = CompareUtil.scopeOf(this);
        CoroutineContext defaultDispatcher = Dispatchers.DEFAULT;
        // The load runs in the scope returned for this fragment.
        Coroutines.launch(scope, DefaultDispatcher2.INSTANCE, new ResumableTask(this, api, null, 0), 2);
    }

    public final void openItem(VodItem item) {
        String id = item.id;
        String title = item.title;
        String itemType = item.type;
        // A switch on a String throws NullPointerException when item.type is null.
        switch (itemType) {
            case "PROGRAM": {
                // Strips a leading "P:" from the id before it is passed on as programId.
                String rawId = StringUtils.removePrefix(id, "P:");
                PlayerHost host = getHostActivity();
                VodActivity activity = (host instanceof VodActivity) ? (VodActivity) host : null;
                // Nothing happens if the host is not a VodActivity.
                if (activity != null) {
                    String groupId = this.groupId;
                    List channels = VodActivity.CHANNELS;
                    activity.updateHeader(title, "");
                    FragmentStack fragments = activity.getFragmentStack();
                    FragmentTransactionRecord transaction = new FragmentTransactionRecord(fragments);
                    BaseFragment fragment = new ProgramMoviesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("programId", rawId);
                    bundle.putString("programTitle", title);
                    bundle.putString("groupId", groupId);
                    fragment.setArguments(bundle);
                    transaction.replace(fragment);
                    // The back stack entry is named with the program title.
                    transaction.addToBackStack(title);
                    transaction.commit(false);
                }
                break;
            }
            case "VIDEO": {
                // Video suelto → reproducir directamente
                PlayerHost host = getHostActivity();
                VodActivity activity = host instanceof VodActivity ? (VodActivity) host : null;
                if (activity != null) {
                    String groupId = this.groupId;
                    Log.d("VodActivity", "playVideo: videoId=" + id + ", groupId=" + groupId);
                    CoroutineScope scope = CompareUtil.scopeOf(activity);
                    CoroutineContext defaultDispatcher = Dispatchers.DEFAULT;
                    // Playback is launched in the activity's scope rather than this fragment's.
                    Coroutines.launch(scope, DefaultDispatcher2.INSTANCE, new PlayVideoTask(groupId, id, activity, title, null), 2);
                }
                break;
            }
            case "LINK":
                // LINK items only show a toast and are not opened.
                Toast.makeText(requireContext(), "Link: " + title, Toast.LENGTH_SHORT).show();
                break;
            default:
                // Unknown types are only logged.
                Log.w("CollectionItemsFragment", "Unknown itemType: " + item.type);
        }
    }
}
