package unnamed;

import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.quarerix.app.ProgramDetailActivity;
import org.quarerix.app.R;

public final class EpisodeLoaderJob extends SuspendBase implements BiFunction {
    public final TextView emptyView;
    public final List episodes;
    public final String groupId;
    public final ProgramDetailActivity activity;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final String programId;
    public final ProviderApi loadParams;

    public EpisodeLoaderJob(ProgressBar progressBar, List list, ProgramDetailActivity programDetailActivity, RecyclerView recyclerView, ProviderApi providerApi, String groupId, String programId, TextView textView, Continuation continuation) {
        super(2, continuation);
        this.progressBar = progressBar;
        this.episodes = list;
        this.activity = programDetailActivity;
        this.recyclerView = recyclerView;
        this.loadParams = providerApi;
        this.groupId = groupId;
        this.programId = programId;
        this.emptyView = textView;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EpisodeLoaderJob) create((Continuation) obj2, (Supplier) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new EpisodeLoaderJob(this.progressBar, this.episodes, this.activity, this.recyclerView, this.loadParams, this.groupId, this.programId, this.emptyView, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultHelper.throwOnFailure(obj);
        this.progressBar.setVisibility(8);
        List list = this.episodes;
        TextView textView = this.emptyView;
        ProviderApi providerApi = this.loadParams;
        RecyclerView recyclerView = this.recyclerView;
        String groupId = this.groupId;
        ProgramDetailActivity programDetailActivity = this.activity;
        if (!list.isEmpty()) {
            List sorted = CollectionUtils.sortedWith(list, new SortComparator(17));
            EpisodeItem episodeItem = (EpisodeItem) CollectionUtils.firstOrNull(sorted);
            String contentType = episodeItem != null ? episodeItem.contentType : null;
            if (contentType == null) {
                contentType = "EPISODE";
            }
            boolean hasSeasons = false;
            if (!sorted.isEmpty()) {
                Iterator it = sorted.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (((EpisodeItem) it.next()).season != null) {
                        hasSeasons = true;
                        break;
                    }
                }
            }
            TextView metaView = (TextView) programDetailActivity.findViewById(R.id.programMeta);
            if (metaView != null) {
                ArrayList metaParts = new ArrayList();
                ArrayList seasons = new ArrayList();
                for (Object item : list) {
                    Integer season = ((EpisodeItem) item).season;
                    if (season != null) {
                        seasons.add(season);
                    }
                }
                int seasonCount = CollectionUtils.toList(new LinkedHashSet(seasons)).size();
                if (seasonCount > 1) {
                    metaParts.add(seasonCount == 1 ? "1 temporada" : seasonCount + " temporadas");
                }
                metaParts.add(list.size() == 1 ? "1 episodio" : list.size() + " episodios");
                metaView.setText(CollectionUtils.joinToString(metaParts, "", null, null, null, 62));
                metaView.setVisibility(0);
            }
            Log.d("ProgramDetailActivity", "loadEpisodes: contentType=" + contentType + ", hasSeasons=" + hasSeasons);
            try {
                if (contentType.equals("MOVIE")) {
                    Log.d("ProgramDetailActivity", "loadEpisodes: MOVIE mode");
                    TextView movieMetaView = (TextView) programDetailActivity.findViewById(R.id.programMeta);
                    if (movieMetaView != null) {
                        movieMetaView.setVisibility(8);
                    }
                    recyclerView.setVisibility(8);
                    ProgramDetailActivity.bindProgramView(programDetailActivity, (EpisodeItem) list.get(0), providerApi, groupId);
                } else if (contentType.equals("SERIES")) {
                    Log.d("ProgramDetailActivity", "loadEpisodes: SERIES mode, groupBySeason=" + hasSeasons);
                    recyclerView.setAdapter(new EpisodeAdapter(programDetailActivity, sorted, hasSeasons, new EpisodeClickHandler(programDetailActivity, providerApi, groupId, 0)));
                } else {
                    Log.d("ProgramDetailActivity", "loadEpisodes: EPISODE/DOCUMENTARY mode");
                    recyclerView.setAdapter(new EpisodeAdapter(programDetailActivity, sorted, false, new EpisodeClickHandler(programDetailActivity, providerApi, groupId, 1)));
                }
                return Unit.INSTANCE;
            } catch (Exception e) {
                return Integer.valueOf(Log.e("ProgramDetailActivity", "loadEpisodes adapter error: " + e.getMessage(), e));
            }
        } else {
            String programId = this.programId;
            Log.d("ProgramDetailActivity", "loadEpisodes: empty episodes for " + programId + " groupId=" + groupId);
            if (NumberParser.startsWith(groupId, "", false)) {
                String title = programDetailActivity.getIntent().getStringExtra("program_title");
                EpisodeItem fallbackItem = new EpisodeItem(programId, title == null ? "" : title, "", "", 0L, 0L, "MOVIE", null, null, 3680);
                recyclerView.setVisibility(8);
                ProgramDetailActivity.bindProgramView(programDetailActivity, fallbackItem, providerApi, groupId);
            } else {
                textView.setVisibility(0);
            }
        }
        this.progressBar.setVisibility(8);
        return Unit.INSTANCE;
    }
}
