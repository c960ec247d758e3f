/*
 * Searches channels by name. TvSearchActivity only hosts SearchFragment. The fragment keeps two
 * ds1 objects: matchesSection holds the matching ChannelModels, and headerSection holds at most
 * one he1 item that wraps a results header together with matchesSection. filterChannels clears
 * both and refills them only for a non-empty normalized query, taking channels that
 * ParentalPrefs.filterAllowedChannels allows. w registers this fragment and a new
 * SearchItemClickListener with the base class.
 */
package org.quarerix.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quarerix.app.models.ChannelModel;

import unnamed.ChannelCache;
import unnamed.ChannelPresenter;
import unnamed.ParentalPrefs;
import unnamed.SearchItemClickListener;
import unnamed.al2;
import unnamed.dl2;
import unnamed.ds1;
import unnamed.ei0;
import unnamed.gy2;
import unnamed.he1;
import unnamed.it0;
import unnamed.le1;
import unnamed.o12;
import unnamed.oh;
import unnamed.qi0;
import unnamed.rk;
import unnamed.sn2;
import unnamed.un2;
import unnamed.us0;

/**
 * Pantalla de búsqueda de canales para TVs Leanback.
 */
public final class TvSearchActivity extends us0 {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_search);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so a second copy is never stacked on top.
        if (savedInstanceState == null) {
            it0 fragmentManager = n();
            fragmentManager.getClass();
            oh transaction = new oh(fragmentManager);
            transaction.h(R.id.tv_search_fragment_container, new SearchFragment());
            transaction.e(false);
        }
    }

    public static final class SearchFragment extends un2 {
        // Fila con cabecera y resultados; vacía cuando no hay búsqueda
        public final ds1 headerSection;
        // Resultados de la búsqueda
        public final ds1 matchesSection;

        public SearchFragment() {
            super();
            le1 presenter = new le1();
            al2 config = presenter.a = new al2();
            presenter.b = true;
            presenter.c = 1;
            config.c = true;
            presenter.d = 1;
            presenter.f = true;
            presenter.g = -1;
            presenter.h = true;
            presenter.i = true;
            presenter.j = new HashMap<>();
            presenter.e = 2;
            // The header section uses the le1 presenter set up above, while the results use
            // ChannelPresenter.
            headerSection = new ds1(presenter);
            matchesSection = new ds1(new ChannelPresenter());
        }

        public final void filterChannels(String query) {
            // Limpia resultados previos
            ArrayList<Object> anterior = (ArrayList<Object>) matchesSection.t;
            o12 adapter = (o12) matchesSection.d;
            int prevSize = anterior.size();
            // The list is cleared before the adapter is told the old count; when the list is
            // already empty, no notification is sent.
            if (prevSize != 0) {
                anterior.clear();
                adapter.f(prevSize);
            }

            // Limpia y oculta cabecera
            ArrayList<Object> headerItems = (ArrayList<Object>) headerSection.t;
            o12 headerAdapter = (o12) headerSection.d;
            int prevHeaderSize = headerItems.size();
            if (prevHeaderSize != 0) {
                headerItems.clear();
                headerAdapter.f(prevHeaderSize);
            }

            // Búsqueda vacía: solo barra de búsqueda, sin cabecera ni resultados
            String s = (query != null) ? gy2.G0(query).toString() : null;
            String raw = (s != null) ? ChannelCache.normalize(s) : null;
            String normalizedQuery = raw;
            if (raw == null) {
                normalizedQuery = "";
            }
            if (normalizedQuery.length() == 0) {
                return;
            }

            Context context = M();
            // Here cachedChannels takes priority over loadedChannels, the reverse of
            // ParentalControlActivity; when both are null, the search runs over qi0.c.
            List list = ChannelCache.cachedChannels;
            if (list == null) {
                list = ChannelCache.loadedChannels;
            }
            if (list == null) {
                list = qi0.c;
            }
            // Channels are filtered by ParentalPrefs before matching, so a blocked channel can
            // never appear in the results.
            Iterable allowedChannels = ParentalPrefs.filterAllowedChannels(context, list);

            List filteredChannels = new ArrayList();
            for (Object next : allowedChannels) {
                // The channel name goes through the same normalize call as the query, so both
                // sides are compared in the same form.
                String normalizedName = ChannelCache.normalize(((ChannelModel) next).getName());
                if (gy2.j0(normalizedName, normalizedQuery, false)) {
                    filteredChannels.add(next);
                }
            }

            // The header is added only when there is at least one match, so an empty search never
            // shows an empty results header.
            if (!filteredChannels.isEmpty()) {
                for (Object o : (Iterable) filteredChannels) {
                    ArrayList<Object> terminalItems = (ArrayList<Object>) matchesSection.t;
                    int endIdx = terminalItems.size();
                    // Each match is appended at the current end, and the adapter gets that single
                    // index, one insertion at a time.
                    terminalItems.add(endIdx, o);
                    adapter.e(endIdx);
                }
                // The header item is built after the matches are in place and wraps
                // matchesSection, which links the title to that list.
                ei0 resultsHeader = new ei0(n(R.string.tv_search_results_header), false);
                he1 headerItem = new he1(resultsHeader, matchesSection);
                ArrayList<Object> finalItems = (ArrayList<Object>) headerSection.t;
                int validStart = finalItems.size();
                finalItems.add(validStart, headerItem);
                headerAdapter.e(validStart);
            }
        }

        @Override
        public final void w(Bundle bundle) {
            super.w(bundle);

            // Registro de listeners (con guard para no recrear si no cambió)
            if (this.t0 != this) {
                this.t0 = this;
                Handler handler = this.n0;
                sn2 pending = this.p0;
                handler.removeCallbacks(pending);
                handler.post(pending);
            }
            // A new listener is built on every call; if r0 already exists, it receives the
            // listener, and rk.k is called when r0.v0 is already true, as its message requires the
            // listener to be set before views are created.
            SearchItemClickListener clickListener = new SearchItemClickListener(7, this);
            if (clickListener != this.v0) {
                this.v0 = clickListener;
                dl2 listAdapter = this.r0;
                if (listAdapter != null) {
                    listAdapter.A0 = clickListener;
                    if (listAdapter.v0) {
                        rk.k("Item clicked listener must be set before views are created");
                    }
                }
            }
        }
    }
}
