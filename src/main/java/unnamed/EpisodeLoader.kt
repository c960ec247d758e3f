/*
 * Fetches a program's episodes and categories from a provider, then switches to the main
 * dispatcher to hand the results to UI binders. loadEpisodes shows the progress bar before
 * fetching and turns any fetch failure into an empty list. loadGroups drops the categories the
 * provider reports as empty, and it shows the categories error on any failure.
 */
package unnamed

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.quarerix.app.ProgramDetailActivity

class EpisodeLoader(
    private val programId: String,
    private val provider: ProviderApi,
    private val progressBar: ProgressBar?,
    private val activity: ProgramDetailActivity?,
    private val listView: RecyclerView?,
    private val prog: String?,
    private val chan: TextView?
) {

    suspend fun loadEpisodes() {
        withContext(Dispatchers.Main) {
            // progressBar is asserted non-null, so a null bar throws here before any fetch starts.
            progressBar!!.visibility = View.VISIBLE
        }
        val videos = try {
            Log.d("ProgramDetailActivity", "loadEpisodes: fetching videos for $programId")
            provider.fetchVideos(programId).also { Log.d("ProgramDetailActivity", "loadEpisodes: got ${it.size} episodes") }
        } catch (e: Exception) {
            Log.e("ProgramDetailActivity", "loadEpisodes error: " + e.message, e)
            // Falling back to an empty list lets the binding step below still run after a failed
            // fetch.
            emptyList()
        }
        // EpisodeLoaderJob binds them: film, series by season, list, or the empty state.
        withContext(Dispatchers.Main) {
            EpisodeLoaderJob(progressBar, videos, activity as ProgramDetailActivity, listView, provider, prog, programId, chan).invokeSuspend(Unit)
        }
    }

    // ProgramDetailActivity — populate the groups from provider categories, leaving out empty ones

    suspend fun loadGroups(playlists: VodGroupsFragment, listTab: View?, contentLayout: View) {
        try {
            var group: List<Category> = provider.fetchCategories(programId)
            if (group.isNotEmpty()) {
                // Only these two provider types can report empty categories; any other provider
                // keeps the full list.
                val empty = when (provider) {
                    is CanalSurVodProvider -> provider.findEmptyCategories(group)
                    is AgalegaVodSource -> provider.findEmptyCategories(group)
                    else -> emptySet<String>()
                }
                // Example: categories a, b, c with an empty set of {b} leaves a and c.
                if (empty.isNotEmpty()) group = group.filter { it.id !in empty }
            }
            withContext(Dispatchers.Main) { playlists.bindCategories(group, listTab, contentLayout, programId) }
        } catch (e: Exception) {
            // This catch covers exceptions from fetching, filtering and bindCategories itself,
            // since all three run inside the try.
            withContext(Dispatchers.Main) { playlists.showCategoriesError(listTab) }
        }
    }
}
