/*
 * Searches channels by name. TvSearchActivity only hosts SearchFragment. The fragment keeps two
 * ArrayObjectAdapters: matchesSection holds the matching ChannelModels, and headerSection holds at
 * most one ListRow that wraps a results header together with matchesSection. filterChannels clears
 * both and refills them only for a non-empty normalized query, taking channels that
 * ParentalPrefs.filterAllowedChannels allows. onCreate registers this fragment as the result
 * provider and a new SearchItemClickListener with the base class.
 */
package org.quarerix.app;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.text.StringsKt;

import org.quarerix.app.models.ChannelModel;

import unnamed.ChannelRepository;
import unnamed.ChannelPresenter;
import unnamed.ParentalPrefs;
import unnamed.SearchItemClickListener;

/**
 * Pantalla de búsqueda de canales para TVs Leanback.
 */
public final class TvSearchActivity extends FragmentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_search);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so a second copy is never stacked on top.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.getClass();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.tv_search_fragment_container, new SearchFragment());
            transaction.commit();
        }
    }

    public static final class SearchFragment extends SearchSupportFragment implements SearchSupportFragment.SearchResultProvider {
        // Fila con cabecera y resultados; vacía cuando no hay búsqueda
        public final ArrayObjectAdapter headerSection;
        // Resultados de la búsqueda
        public final ArrayObjectAdapter matchesSection;

        public SearchFragment() {
            super();
            ListRowPresenter presenter = new ListRowPresenter();
            // The header section uses the row presenter set up above, while the results use
            // ChannelPresenter.
            headerSection = new ArrayObjectAdapter(presenter);
            matchesSection = new ArrayObjectAdapter(new ChannelPresenter());
        }

        public final void filterChannels(String query) {
            // Limpia resultados previos
            matchesSection.clear();

            // Limpia y oculta cabecera
            headerSection.clear();

            // Búsqueda vacía: solo barra de búsqueda, sin cabecera ni resultados
            String s = (query != null) ? StringsKt.trim((CharSequence) query).toString() : null;
            String raw = (s != null) ? ChannelRepository.normalize(s) : null;
            String normalizedQuery = raw;
            if (raw == null) {
                normalizedQuery = "";
            }
            if (normalizedQuery.length() == 0) {
                return;
            }

            Context context = requireContext();
            // Without a channel list handed on, the search runs over an empty list.
            List list = ChannelRepository.channels;
            if (list == null) {
                list = Collections.emptyList();
            }
            // Channels are filtered by ParentalPrefs before matching, so a blocked channel can
            // never appear in the results.
            Iterable allowedChannels = ParentalPrefs.filterAllowedChannels(context, list);

            List filteredChannels = new ArrayList();
            for (Object next : allowedChannels) {
                // The channel name goes through the same normalize call as the query, so both
                // sides are compared in the same form.
                String normalizedName = ChannelRepository.normalize(((ChannelModel) next).getName());
                if (StringsKt.contains(normalizedName, normalizedQuery, false)) {
                    filteredChannels.add(next);
                }
            }

            // The header is added only when there is at least one match, so an empty search never
            // shows an empty results header.
            if (!filteredChannels.isEmpty()) {
                for (Object o : (Iterable) filteredChannels) {
                    // Each match is appended at the current end, one insertion at a time.
                    matchesSection.add(o);
                }
                // The header item is built after the matches are in place and wraps
                // matchesSection, which links the title to that list.
                HeaderItem resultsHeader = new HeaderItem(getString(R.string.tv_search_results_header));
                ListRow headerItem = new ListRow(resultsHeader, matchesSection);
                headerSection.add(headerItem);
            }
        }

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);

            // Registro de listeners
            setSearchResultProvider(this);
            setOnItemViewClickedListener(new SearchItemClickListener(7, this));
        }

        @Override
        public final ObjectAdapter getResultsAdapter() {
            return headerSection;
        }

        @Override
        public final boolean onQueryTextChange(String newQuery) {
            filterChannels(newQuery);
            return true;
        }

        @Override
        public final boolean onQueryTextSubmit(String query) {
            filterChannels(query);
            return true;
        }
    }
}
