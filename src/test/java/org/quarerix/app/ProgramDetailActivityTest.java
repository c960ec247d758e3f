/*
 * Robolectric tests for the programme detail page and the VOD providers behind it. The UI tests
 * reach the page through the catalogue, using `open`, `tap` and `started` from VodActivityTest,
 * and then `page` waits until the episode list is bound and laid out so `episodes` can read its
 * rows. The provider tests call Kotlin suspend functions synchronously through `resolve` and
 * `list`, which wrap `runBlocking`. The cache checks change static fields of EitbVodProvider
 * directly to make cached entries look empty or expired.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.quarerix.app.ChannelDetailActivityTest.await;
import static org.quarerix.app.VodActivityTest.open;
import static org.quarerix.app.VodActivityTest.started;
import static org.quarerix.app.VodActivityTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dataserver.DataServer;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AgalegaVodSource;
import unnamed.CanalSurVodProvider;
import unnamed.DmaxProvider;
import unnamed.EitbVodProvider;
import unnamed.EpisodeItem;
import unnamed.GroupRepository;
import unnamed.ProviderApi;
import unnamed.RtpaVodSource;
import unnamed.RtveVodRepository;
import unnamed.StreamSource;
import unnamed.TresCatVodRepository;

@RunWith(RobolectricTestRunner.class)
public class ProgramDetailActivityTest {
    /**
     * Runs before every test, so the data server and host are started before any page or provider
     * fetches.
     */
    @Before
    public void server() {
        DataServer.start();
        AppLauncher.host();
    }

    /** The page of the intent the catalogue started, once its episodes are bound. */
    static ProgramDetailActivity page(Intent intent) throws InterruptedException {
        // Built straight from the intent the catalogue launched.
        ProgramDetailActivity p = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
        RecyclerView rv = p.findViewById(R.id.rvEpisodes);
        // The page is done loading when the progress bar is gone and either an adapter is attached
        // or the list is hidden, as it is on pages without episodes.
        await(() -> p.findViewById(R.id.progressBar).getVisibility() == View.GONE && (rv.getAdapter() != null || rv.getVisibility() == View.GONE));
        // Measuring and laying out the list at 1000×4000 px binds its rows as child views for
        // `episodes` to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return p;
    }

    /**
     * Reads only the rows currently bound as children. Episode rows give their `episode_title`
     * text, while other rows, such as season headings, are read as TextViews themselves.
     */
    static List<String> episodes(ProgramDetailActivity p) {
        RecyclerView rv = p.findViewById(R.id.rvEpisodes);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.episode_title);
            t.add(title != null ? title.getText().toString() : ((TextView) rv.getChildAt(i)).getText().toString());
        }
        return t;
    }

    static String text(ProgramDetailActivity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    @Test
    public void dmaxProgrammeEpisodesAndOnePlays() throws Exception {
        VodActivity a = open(false);
        tap(a, "DMAX");
        tap(a, "La fiebre del oro");
        // `started` gives the intent that tapping the programme launched.
        ProgramDetailActivity p = page(started(a));
        assertEquals("La fiebre del oro", text(p, R.id.programTitleHero));
        // free episodes only, by season and episode
        assertEquals(List.of("El primer oro", "La veta perdida"), episodes(p));
        ((RecyclerView) p.findViewById(R.id.rvEpisodes)).getChildAt(1).performClick();
        // The intent launched by clicking the second episode row.
        Intent player = started(p);
        assertEquals("org.quarerix.app.TVPlayerActivity", player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("IS_VOD_MODE", false));
        assertEquals("hls", player.getStringExtra("STREAM_FORMAT"));
        assertEquals("http://127.0.0.1:8765/media/canal-uno/live.m3u8", player.getStringExtra("STREAM_URL"));
        // This episode carries no DRM licence URL.
        assertNull(player.getStringExtra("DRM_LICENSE_URL"));
    }

    @Test
    public void treCatFilmVideoPagePlays() throws Exception {
        VodActivity a = open(false);
        tap(a, "3Cat");
        tap(a, "Pel·lícules");
        tap(a, "Pa negre");
        // The date and year extras are added by hand, so the test can check how the page formats
        // them.
        Intent intent = started(a).putExtra("emission_date", "28-02-2021 20:00:00").putExtra("production_year", "2010");
        // Built without `page` because a film's page has no episode list to wait for.
        ProgramDetailActivity p = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
        assertEquals("Pa negre", text(p, R.id.programTitle));
        // The meta line joins the year and the duration with a middle dot.
        assertEquals("2010 \u00b7 1h 48min", text(p, R.id.programMeta));
        // "28-02-2021 20:00:00" is shown as a day, short month and year.
        assertEquals("Emitido: 28 feb 2021", text(p, R.id.programDates));
        assertEquals(View.GONE, p.findViewById(R.id.rvEpisodes).getVisibility());
        p.findViewById(R.id.btnPlay).performClick();
        // the inactive DASH file is passed over for the active one
        assertEquals("http://127.0.0.1:8765/media/canal-uno/live.m3u8", started(p).getStringExtra("STREAM_URL"));
    }

    @Test
    public void rtveSubProgrammeOpensItsPageAndSynopsisArrives() throws Exception {
        // Started from a bare intent, without going through the catalogue.
        Intent intent = new Intent().putExtra("program_id", "PCOLL:5100").putExtra("program_title", "Colección").putExtra("group_id", "rtve");
        // Copies the intent and aims it at the detail page, using the application from
        // MainActivityTest.
        ProgramDetailActivity p = page(new Intent(intent).setClass(MainActivityTest.app(), ProgramDetailActivity.class));
        // a series list grouped by season ("NxM" in the title), a sub-programme shows its synopsis first
        assertEquals(List.of("Otros", "Cuéntame cómo pasó", "Temporada 1", "Especial 1x05"), episodes(p));
        ((RecyclerView) p.findViewById(R.id.rvEpisodes)).getChildAt(1).performClick();
        assertEquals("La familia Alcántara", text(p, R.id.programDescription));
        // Play on a sub-programme opens that programme's own detail page rather than a player.
        p.findViewById(R.id.btnPlay).performClick();
        Intent sub = started(p);
        assertEquals("P:70001", sub.getStringExtra("program_id"));
        ProgramDetailActivity s = page(sub);
        assertEquals(List.of("Cuéntame 1x02", "Cuéntame 1x01"), episodes(s));
        // The synopsis arrives after the episodes, so the test waits for it.
        await(() -> text(s, R.id.programDescription).startsWith("La vida de los Alcántara"));
    }

    /**
     * Runs the suspend `resolveStreamUrl` to completion on the calling thread. The result is null
     * when the provider finds no stream.
     */
    static StreamSource resolve(ProviderApi provider, String id) throws InterruptedException {
        return (StreamSource) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> provider.resolveStreamUrl(id, c));
    }

    /**
     * The function receives the continuation, so each caller passes `c` as the final argument of
     * the suspend call. The cast to `List<T>` is unchecked and fails only when an element is used.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> list(kotlin.jvm.functions.Function1<kotlin.coroutines.Continuation<? super Object>, Object> call) throws InterruptedException {
        return (List<T>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke(c));
    }

    @Test
    public void parsingBranchesAndCatalogueCache() throws Exception {
        // 3Cat: episodes with a main season are a series' episodes; the second is on the second page
        List<EpisodeItem> cat = list(c -> TresCatVodRepository.INSTANCE.fetchVideos("7200001", c));
        assertEquals("SERIES", cat.get(0).type);
        assertEquals(Integer.valueOf(2), cat.get(1).seasonNumber);
        // A Galega: a film's id gives the film itself
        List<EpisodeItem> film = list(c -> AgalegaVodSource.INSTANCE.fetchVideos("MOVIE:700", c));
        assertEquals("MOVIE", film.get(0).type);
        assertEquals(5100000L, film.get(0).duration);
        // EITB: the catalogue is kept an hour, an empty one too
        assertEquals(2, ((unnamed.Section) list(c -> EitbVodProvider.INSTANCE.fetchSections("eitb", c)).get(0)).programs.size());
        // Swaps the cached list for an empty one. The next call returns it, which shows that a
        // cached empty list is served rather than refetched.
        EitbVodProvider.cachedSeries = new ArrayList();
        assertEquals(0, ((unnamed.Section) list(c -> EitbVodProvider.INSTANCE.fetchSections("eitb", c)).get(0)).programs.size());
        // Moving the timestamp back one hour makes the cache count as expired, so the catalogue is
        // fetched again.
        EitbVodProvider.cacheTimestamp -= 3_600_000L;
        assertEquals(2, ((unnamed.Section) list(c -> EitbVodProvider.INSTANCE.fetchSections("eitb", c)).get(0)).programs.size());
    }

    @Test
    public void providersResolveStreams() throws Exception {
        // Comparing with a newly built StreamSource passes only because its `equals` compares
        // field values.
        assertEquals(new StreamSource("hls", "http://127.0.0.1:8765/media/canal-uno/live.m3u8", null), resolve(DmaxProvider.INSTANCE, "9002"));
        // An unknown id resolves to null.
        assertNull(resolve(DmaxProvider.INSTANCE, "9999"));
        assertEquals("dash", resolve(TresCatVodRepository.INSTANCE, "9300001").format);
        assertNull(resolve(RtpaVodSource.INSTANCE, "88001"));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> RtpaVodSource.INSTANCE.fetchVideos("501", c));
        assertEquals("hls", resolve(RtpaVodSource.INSTANCE, "88001").format);
        // the first initial HLS resource, not the MP4
        assertEquals("http://127.0.0.1:8765/media/canal-uno/live.m3u8", resolve(CanalSurVodProvider.INSTANCE, "5001").url);
        assertEquals("hls", resolve(AgalegaVodSource.INSTANCE, "6011").format);
        // Widevine DASH first, its licence with it; DASH without DRM config falls back to HLS
        StreamSource drm = resolve(EitbVodProvider.INSTANCE, "goazen-1-1");
        assertEquals(new StreamSource("dash", "https://etbon.eus/vod/goazen-1-1.mpd", "https://etbon.eus/drm/widevine"), drm);
        assertEquals(new StreamSource("hls", "https://etbon.eus/vod/goazen-2-1.m3u8", null), resolve(EitbVodProvider.INSTANCE, "goazen-2-1"));
        // the DASH stream is kept four minutes
        assertSame(drm, resolve(EitbVodProvider.INSTANCE, "goazen-1-1"));
        // An entry written 240 000 ms ago, exactly the four-minute limit, already counts as stale,
        // so a new object is resolved.
        EitbVodProvider.streamCache.put("goazen-1-1", new Pair<>(drm, System.currentTimeMillis() - 240_000L));
        assertNotSame(drm, resolve(EitbVodProvider.INSTANCE, "goazen-1-1"));
    }

    @Test
    public void groupsMeetTheirProviders() {
        // Group ids map to the provider singletons, compared by identity.
        assertSame(TresCatVodRepository.INSTANCE, GroupRepository.find("3cat-col-17610"));
        assertSame(CanalSurVodProvider.INSTANCE, GroupRepository.find("canalsur-8313"));
        assertSame(AgalegaVodSource.INSTANCE, GroupRepository.find("agalega-17062"));
        assertSame(RtveVodRepository.INSTANCE, GroupRepository.find("rtve"));
        // A group without a provider gives null.
        assertNull(GroupRepository.find("atresplayer"));
        // `formatDate` returns an empty string for a date written as year-month-day.
        assertEquals("", ProgramDetailActivity.formatDate("2021-02-28"));
    }
}
