/*
 * Runs once the episode list for a program page has been fetched, and decides how to present it. A
 * non-empty list is sorted, and the first item's type picks one of three displays: a single movie
 * detail, a season-grouped series list or a flat list. A count summary is also written to the meta
 * view. An empty list opens a fallback movie detail or reveals the empty-state text. The activity,
 * views and provider are all captured in final fields at construction and are only read by
 * invokeSuspend.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.quarerix.app.ProgramDetailActivity;
import org.quarerix.app.R;

/** The fetched episodes bound to the programme page (on the main thread): a film's detail, a series by season, or a list; none shows the empty state. */
public final class EpisodeLoaderJob {
    public final TextView emptyView;
    /**
     * Raw list whose elements are all cast to EpisodeItem, so any other element type fails with
     * ClassCastException.
     */
    public final List episodes;
    public final String groupId;
    public final ProgramDetailActivity activity;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final String programId;
    /**
     * Passed unchanged to showEpisodeDetail and to every EpisodeClickHandler created below.
     */
    public final ProviderApi loadParams;

    public EpisodeLoaderJob(ProgressBar progressBar, List list, ProgramDetailActivity programDetailActivity, RecyclerView recyclerView, ProviderApi providerApi, String groupId, String programId, TextView textView) {
        this.progressBar = progressBar;
        this.episodes = list;
        this.activity = programDetailActivity;
        this.recyclerView = recyclerView;
        this.loadParams = providerApi;
        this.groupId = groupId;
        this.programId = programId;
        this.emptyView = textView;
    }

    /**
     * The argument is ignored. Returns null on success, or the boxed Log.e result when presenting
     * the episodes throws.
     */
    public final Object invokeSuspend(Object obj) {
        this.progressBar.setVisibility(View.GONE);
        List list = this.episodes;
        TextView textView = this.emptyView;
        ProviderApi providerApi = this.loadParams;
        RecyclerView recyclerView = this.recyclerView;
        String groupId = this.groupId;
        ProgramDetailActivity programDetailActivity = this.activity;
        if (!list.isEmpty()) {
            // The sorted copy drives type detection and the adapters. Counts and the movie case
            // still read the unsorted list, so MOVIE opens list.get(0), not the first sorted item.
            List sorted = CollectionsKt.sortedWith(list, new SortComparator(17));
            EpisodeItem episodeItem = (EpisodeItem) CollectionsKt.firstOrNull(sorted);
            String contentType = episodeItem != null ? episodeItem.type : null;
            if (contentType == null) {
                // A missing first item type falls back to EPISODE, which selects the flat-list
                // branch.
                contentType = "EPISODE";
            }
            // Becomes true as soon as any sorted item has a season number and stays false when
            // none do; it only affects SERIES grouping.
            boolean hasSeasons = false;
            if (!sorted.isEmpty()) {
                Iterator it = sorted.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (((EpisodeItem) it.next()).seasonNumber != null) {
                        hasSeasons = true;
                        break;
                    }
                }
            }
            // The summary is updated only when the page contains a programMeta view.
            TextView metaView = (TextView) programDetailActivity.findViewById(R.id.programMeta);
            if (metaView != null) {
                ArrayList metaParts = new ArrayList();
                ArrayList seasons = new ArrayList();
                for (Object item : list) {
                    Integer season = ((EpisodeItem) item).seasonNumber;
                    if (season != null) {
                        seasons.add(season);
                    }
                }
                // Counts distinct season numbers. For seasons [1, 1, 2] this gives 2, so a season
                // part is added; a single season adds no season part.
                int seasonCount = new LinkedHashSet(seasons).size();
                if (seasonCount > 1) {
                    metaParts.add(seasonCount == 1 ? "1 temporada" : seasonCount + " temporadas");
                }
                metaParts.add(list.size() == 1 ? "1 episodio" : list.size() + " episodios");
                metaView.setText(String.join("", metaParts));
                metaView.setVisibility(View.VISIBLE);
            }
            Log.d("ProgramDetailActivity", "loadEpisodes: contentType=" + contentType + ", hasSeasons=" + hasSeasons);
            try {
                // MOVIE hides both the meta line and the list, then shows a single detail view
                // instead of an adapter.
                if (contentType.equals("MOVIE")) {
                    Log.d("ProgramDetailActivity", "loadEpisodes: MOVIE mode");
                    TextView movieMetaView = (TextView) programDetailActivity.findViewById(R.id.programMeta);
                    if (movieMetaView != null) {
                        movieMetaView.setVisibility(View.GONE);
                    }
                    recyclerView.setVisibility(View.GONE);
                    ProgramDetailActivity.showEpisodeDetail(programDetailActivity, (EpisodeItem) list.get(0), providerApi, groupId);
                } else if (contentType.equals("SERIES")) {
                    Log.d("ProgramDetailActivity", "loadEpisodes: SERIES mode, groupBySeason=" + hasSeasons);
                    recyclerView.setAdapter(new EpisodeAdapter(programDetailActivity, sorted, hasSeasons, new EpisodeClickHandler(programDetailActivity, providerApi, groupId, 0)));
                } else {
                    Log.d("ProgramDetailActivity", "loadEpisodes: EPISODE/DOCUMENTARY mode");
                    recyclerView.setAdapter(new EpisodeAdapter(programDetailActivity, sorted, false, new EpisodeClickHandler(programDetailActivity, providerApi, groupId, 1)));
                }
                return null;
            } catch (Exception e) {
                // Exceptions from adapter or detail setup are logged with their stack trace rather
                // than propagated.
                return Integer.valueOf(Log.e("ProgramDetailActivity", "loadEpisodes adapter error: " + e.getMessage(), e));
            }
        } else {
            String programId = this.programId;
            Log.d("ProgramDetailActivity", "loadEpisodes: empty episodes for " + programId + " groupId=" + groupId);
            if (StringsKt.startsWith(groupId, "", false)) {
                String title = programDetailActivity.getIntent().getStringExtra("program_title");
                // The fallback uses the program id, the intent's program_title (an empty title
                // when absent) and type MOVIE, so it opens as a single detail view.
                EpisodeItem fallbackItem = new EpisodeItem(programId, title == null ? "" : title, "", "", 0L, 0L, "MOVIE", null, null, null);
                recyclerView.setVisibility(View.GONE);
                ProgramDetailActivity.showEpisodeDetail(programDetailActivity, fallbackItem, providerApi, groupId);
            } else {
                // Otherwise only the empty-state text is revealed; the recycler view is left as it
                // was.
                textView.setVisibility(View.VISIBLE);
            }
        }
        // Reached only on the empty-list path, because the non-empty path returns from inside the
        // try block.
        this.progressBar.setVisibility(View.GONE);
        return null;
    }
}
