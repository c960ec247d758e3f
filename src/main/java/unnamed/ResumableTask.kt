/*
 * Loads a collection's tiles for CollectionItemsFragment. The owner is cast to the fragment and
 * arg to the provider; the items load on the calling dispatcher and the view work runs on Main.
 * Any exception during the load becomes an empty list, which shows the no-data toast and still
 * installs an empty adapter.
 */
package unnamed

import android.view.View
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.quarerix.app.R

/** 0: CollectionItemsFragment's load: the collection's tiles from its provider, bound on the main thread; none shows the empty state. */
class ResumableTask(private val owner: Any, private val arg: Any, unused: Any?, private val type: Int) {
    suspend fun invoke(): Any {
        val fragment = owner as CollectionItemsFragment
        val items = try {
            (arg as ProviderApi).loadItems(fragment.collectionUrl, fragment.collectionType)
        } catch (e: Exception) {
            emptyList()
        }
        return withContext(Dispatchers.Main) {
            fragment.progressBar?.visibility = View.GONE
            if (items.isEmpty()) Toast.makeText(fragment.requireContext(), R.string.vod_no_data, Toast.LENGTH_SHORT).show()
            // The new adapter reads its poster mode from the adapter it replaces.
            fragment.adapter = VodSectionAdapter(items, ItemClickListener(fragment, 0), fragment.adapter.posterMode, false)
            fragment.sectionsView?.adapter = fragment.adapter
        }
    }
}
