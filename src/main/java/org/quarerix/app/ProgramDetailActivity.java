/*
 * Builds a detail screen in one of two modes chosen from intent extras. When "video_id" is
 * present, it fills a poster-style layout from extras and binds the play controls to
 * ProgramPlayClickListener. Otherwise it requires "program_id", shows a hero-title layout and
 * starts EpisodeLoader on an IO coroutine to fill the episode list from the provider that
 * GroupRepository returns for "group_id". showEpisodeDetail later replaces the list with one
 * episode's synopsis and binds the same play controls to a ProgramPlayHandler. playEpisode either
 * reopens this activity for "P:" ids or starts MediaLoadCoroutine, and playVideo resolves a stream
 * through StreamResolver. No fields are kept, so all shared state lives in the layout's views and
 * the intent.
 */
package org.quarerix.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import unnamed.MediaLoadCoroutine;
import unnamed.StreamResolver;
import unnamed.EpisodeLoader;
import unnamed.PlayerCoroutine;
import unnamed.ProgramPlayHandler;
import unnamed.ProviderApi;
import unnamed.EpisodeItem;
import unnamed.GroupRepository;
import unnamed.NavigationClickListener;
import unnamed.ProgramPlayClickListener;
import unnamed.EllipsizeRunnable;
import unnamed.PlayClickListener;

/**
 * Declares no fields, so anything a later call needs (views, ids, titles) is read again from the
 * layout or the intent, or passed as an argument.
 */
public final class ProgramDetailActivity extends AppCompatActivity {

    /**
     * The order matters: the toolbar and ad are set up first for both modes, the video flow
     * returns early, and only then is "program_id" required.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clicks on the toolbar's up arrow are handled by NavigationClickListener, which receives
        // this activity.
        toolbar.setNavigationOnClickListener(new NavigationClickListener(12, this));

        // Anuncios solo fuera de Android TV (leanback)
        boolean isLeanback = getPackageManager().hasSystemFeature("android.software.leanback");
        WebView adView = findViewById(R.id.adView);
        if (!isLeanback && adView != null) {
            adView.getSettings().setJavaScriptEnabled(true);
            adView.getSettings().setDomStorageEnabled(true);
            adView.getSettings().setAllowContentAccess(true);
            adView.setBackgroundColor(Color.TRANSPARENT);
            // The page is sized to a 50px-high body, matching the 320x50 iframe format passed in
            // atOptions, and its transparent background matches the WebView background set above.
            String adHtml = "<html>\n<head>\n<style>*{margin:0;padding:0;}body{background:transparent;display:flex;justify-content:center;align-items:center;width:100%;height:50px;}</style>\n</head>\n<body>\n<script>atOptions={'key':'YOUR_AD_KEY','format':'iframe','height':50,'width':320,'params':{}}</script>\n<script src=\"https://supportiveinvoicevarnish.com/YOUR_AD_KEY/invoke.js\"></script>\n</body>\n</html>";
            // Passing a base URL instead of loading a bare data string gives the page an https
            // origin for the scripts it runs.
            adView.loadDataWithBaseURL("https://supportiveinvoicevarnish.com", adHtml, "text/html", "UTF-8", null);
            adView.setVisibility(View.VISIBLE);
        }

        String loadGroupId = getIntent().getStringExtra("group_id");
        // A missing group id falls back to "rtve", so loadGroupId is never null below, which
        // getProviderLogo's string switch relies on.
        if (loadGroupId == null) loadGroupId = "rtve";

        // ── Flujo directo: video_id en intent → detalle del vídeo con botón de reproducir ──
        String videoId = getIntent().getStringExtra("video_id");
        // This branch takes priority: when "video_id" is set, any "program_id" in the same intent
        // is ignored because the branch returns.
        if (videoId != null) {
            // Each missing string extra becomes "", so the length() checks below are null-safe and
            // an absent field simply hides its row.
            String videoTitle      = getIntent().getStringExtra("program_title");       if (videoTitle == null) videoTitle = "";
            String videoDesc       = getIntent().getStringExtra("program_description"); if (videoDesc  == null) videoDesc  = "";
            String videoThumb      = getIntent().getStringExtra("program_thumbnail");   if (videoThumb == null) videoThumb = "";
            // An absent duration reads as 0, which leaves the duration out of the meta line.
            long   videoDuration   = getIntent().getLongExtra("duration_ms", 0L);
            String videoYear       = getIntent().getStringExtra("production_year");     if (videoYear       == null) videoYear       = "";
            String videoAgeRange   = getIntent().getStringExtra("age_range");           if (videoAgeRange   == null) videoAgeRange   = "";
            String videoContentLabel = getIntent().getStringExtra("content_label");     if (videoContentLabel == null) videoContentLabel = "";
            String videoDirector   = getIntent().getStringExtra("director");            if (videoDirector   == null) videoDirector   = "";
            String videoCasting    = getIntent().getStringExtra("casting");             if (videoCasting    == null) videoCasting    = "";
            String videoEmission   = getIntent().getStringExtra("emission_date");       if (videoEmission   == null) videoEmission   = "";
            String videoExpiration = getIntent().getStringExtra("expiration_date");     if (videoExpiration == null) videoExpiration = "";
            if (getSupportActionBar() != null) getSupportActionBar().setTitle(videoTitle);
            // A result of 0 means no known logo, and the logo view then stays as the layout
            // defines it.
            int vLogoRes = getProviderLogo(loadGroupId);

            // Imagen hero (la misma miniatura se usa también en el póster)
            ImageView imgHeroV = findViewById(R.id.heroImage);
            // With an empty thumbnail Glide is not called and the hero keeps its layout content.
            if (videoThumb.length() > 0) {
                Glide.with(this).load(videoThumb).centerCrop().into(imgHeroV);
            }
            // Ocultar sección hero-title en flujo video (el título ya está en la toolbar)
            View secHeroTitleV = findViewById(R.id.sectionHeroTitle);
            if (secHeroTitleV != null) secHeroTitleV.setVisibility(View.GONE);
            // Mostrar sección póster
            View secPosterV = findViewById(R.id.sectionPoster);
            if (secPosterV != null) secPosterV.setVisibility(View.VISIBLE);
            // Miniatura en el póster
            ImageView imgPosterV = findViewById(R.id.imagePosterSmall);
            if (videoThumb.length() > 0 && imgPosterV != null) {
                Glide.with(this).load(videoThumb).centerCrop().into(imgPosterV);
            }
            // Logo del grupo
            ImageView logoV = findViewById(R.id.groupLogoView);
            if (vLogoRes != 0 && logoV != null) {
                logoV.setImageResource(vLogoRes);
                logoV.setVisibility(View.VISIBLE);
            }
            // Content label
            TextView clV = findViewById(R.id.programContentLabel);
            if (videoContentLabel.length() > 0 && clV != null) {
                clV.setText(videoContentLabel);
                clV.setVisibility(View.VISIBLE);
            }
            // Título completo
            ((TextView) findViewById(R.id.programTitle)).setText(videoTitle);
            // Sinopsis completa con HTML
            TextView tvDescV = findViewById(R.id.programDescription);
            if (videoDesc.length() > 0) {
                // The synopsis may contain HTML markup, so it is rendered as styled text rather
                // than shown as raw tags.
                tvDescV.setText(Html.fromHtml(videoDesc, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvDescV.setVisibility(View.GONE);
            }
            // Content label
            TextView clTv = findViewById(R.id.programContentLabel);
            // Unlike the block above for the same view, this one also hides the label when the
            // extra is empty.
            if (clTv != null) {
                if (videoContentLabel.length() > 0) {
                    clTv.setText(videoContentLabel);
                    clTv.setVisibility(View.VISIBLE);
                } else {
                    clTv.setVisibility(View.GONE);
                }
            }
            // Meta: año · duración · rango edad
            java.util.List<String> metaParts = new ArrayList<>();
            if (videoYear.length() > 0) metaParts.add(videoYear);
            // Integer division truncates: 5_400_000 ms gives hours 1 and minutes 90 % 60 = 30, so
            // "1h 30min"; 2_700_000 ms gives "45min"; anything under a minute gives "0min".
            if (videoDuration > 0) {
                long hours   = videoDuration / 3_600_000L;
                long minutes = (videoDuration / 60_000L) % 60;
                metaParts.add(hours > 0 ? hours + "h " + minutes + "min" : minutes + "min");
            }
            if (videoAgeRange.length() > 0) metaParts.add(videoAgeRange);
            TextView metaTvV = findViewById(R.id.programMeta);
            if (metaTvV != null) {
                // Present parts are joined with a middle dot, for example "2017 · 45min"; with no
                // parts the view is hidden.
                metaTvV.setText(String.join(" \u00b7 ", metaParts));
                metaTvV.setVisibility(metaParts.isEmpty() ? View.GONE : View.VISIBLE);
            }
            // Director
            TextView dirTv = findViewById(R.id.programDirector);
            if (dirTv != null) {
                if (videoDirector.length() > 0) {
                    dirTv.setText("Director: " + videoDirector);
                    dirTv.setVisibility(View.VISIBLE);
                } else {
                    dirTv.setVisibility(View.GONE);
                }
            }
            // Reparto
            TextView castTv = findViewById(R.id.programCasting);
            if (castTv != null) {
                if (videoCasting.length() > 0) {
                    castTv.setText("Reparto: " + videoCasting);
                    castTv.setVisibility(View.VISIBLE);
                } else {
                    castTv.setVisibility(View.GONE);
                }
            }
            // Fechas
            TextView datesTv = findViewById(R.id.programDates);
            if (datesTv != null) {
                java.util.List<String> norm = new ArrayList<>();
                // formatDate returns "" for blank or unparsable input, so that date's line is
                // dropped instead of showing raw text.
                String emLabel = formatDate(videoEmission);
                String dispLabel = formatDate(videoExpiration);
                if (emLabel.length() > 0) norm.add("Emitido: " + emLabel);
                if (dispLabel.length() > 0) norm.add("Disponible hasta: " + dispLabel);
                // With both dates present the view shows two lines, "Emitido: …" then "Disponible
                // hasta: …".
                datesTv.setText(String.join("\n", norm));
                datesTv.setVisibility(norm.isEmpty() ? View.GONE : View.VISIBLE);
            }
            // Ocultar lista de episodios (no es relevante en video directo)
            RecyclerView rvV = findViewById(R.id.rvEpisodes); if (rvV != null) rvV.setVisibility(View.GONE);
            ProgressBar pbV  = findViewById(R.id.progressBar);if (pbV  != null) pbV.setVisibility(View.GONE);
            TextView emptyV  = findViewById(R.id.emptyEpisodes);if (emptyV!= null) emptyV.setVisibility(View.GONE);
            TextView lbl     = findViewById(R.id.episodesLabel);if (lbl != null) lbl.setVisibility(View.GONE);
            // Mostrar botón Reproducir y conectar click directamente
            Button bpV = findViewById(R.id.btnPlay);
            // Each of the three clickable views gets its own listener instance carrying the same
            // video id, title and group, differing only in the last argument.
            if (bpV != null) { bpV.setVisibility(View.VISIBLE); bpV.setOnClickListener(new ProgramPlayClickListener(this, videoId, videoTitle, loadGroupId, 0)); }
            imgHeroV.setOnClickListener(new ProgramPlayClickListener(this, videoId, videoTitle, loadGroupId, 1));
            // Contenedor de play sobre la miniatura
            View playContV = findViewById(R.id.playContainer);
            if (playContV != null) playContV.setOnClickListener(new ProgramPlayClickListener(this, videoId, videoTitle, loadGroupId, 2));
            // Ends onCreate so the episode-loading setup below never runs in the video flow.
            return;
        }

        // ── Flujo programa: program_id en intent → carga episodios ──
        String programId = getIntent().getStringExtra("program_id");
        // Without either id there is nothing to show, so the activity closes itself.
        if (programId == null) { finish(); return; }

        String title         = getIntent().getStringExtra("program_title");      if (title       == null) title       = "";
        String subtitle      = getIntent().getStringExtra("program_subtitle");   if (subtitle    == null) subtitle    = "";
        String description   = getIntent().getStringExtra("program_description");   if (description   == null) description   = "";
        String bgUrl         = getIntent().getStringExtra("program_background"); if (bgUrl        == null) bgUrl        = "";
        String thumbnailUrl  = getIntent().getStringExtra("program_thumbnail");  if (thumbnailUrl == null) thumbnailUrl = "";

        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
        int logoRes = getProviderLogo(loadGroupId);

        // Usar subtitle como título si no está vacío
        String displayTitle = subtitle.length() != 0 ? subtitle : title;
        // Fondo: program_background si existe, si no program_thumbnail
        String heroUrl = bgUrl.length() != 0 ? bgUrl : thumbnailUrl;

        // Cargar imagen hero
        ImageView heroImg = findViewById(R.id.heroImage);
        if (heroUrl.length() > 0) Glide.with(this).load(heroUrl).centerCrop().into(heroImg);

        // Flujo programa: ocultar poster, mostrar sección hero-title
        View heroSection  = findViewById(R.id.sectionPoster);
        if (heroSection != null) heroSection.setVisibility(View.GONE);
        View heroTitle = findViewById(R.id.sectionHeroTitle);
        if (heroTitle != null) heroTitle.setVisibility(View.VISIBLE);
        // Mini poster en la sección hero-title
        ImageView smallHero = findViewById(R.id.heroImageSection);
        if (heroUrl.length() > 0 && smallHero != null) Glide.with(this).load(heroUrl).centerCrop().into(smallHero);
        // Título del programa
        TextView titleHero = findViewById(R.id.programTitleHero);
        if (titleHero != null) titleHero.setText(displayTitle);
        // Logo del grupo
        ImageView logoHero = findViewById(R.id.groupLogoHero);
        if (logoRes != 0 && logoHero != null) { logoHero.setImageResource(logoRes); logoHero.setVisibility(View.VISIBLE); }

        // Ocultar meta y etiqueta de sinopsis en pantalla de detalle del programa
        TextView metaProg = findViewById(R.id.programMeta);
        if (metaProg != null) metaProg.setVisibility(View.GONE);
        TextView tvDesc = findViewById(R.id.programDescription);
        TextView synopsisLabel = findViewById(R.id.programSynopsisLabel);
        if (synopsisLabel != null) synopsisLabel.setVisibility(View.GONE);
        // The description is capped at three lines with an end ellipsis; EllipsizeRunnable is
        // posted to the view's queue so it runs after onCreate has finished setting the text.
        if (description.length() > 0) {
            tvDesc.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
            tvDesc.setMaxLines(3);
            tvDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvDesc.post(new EllipsizeRunnable(tvDesc, 3));
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        // RTVE: completar la descripción del programa en segundo plano
        if (loadGroupId.equals("rtve")) {
            Log.d("ProgramDetail", "programId=" + programId + " calling fetchProgramDescription");
            // The lifecycle scope cancels its coroutines when the activity is destroyed, so
            // background work does not outlive the screen.
            CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
            BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> new PlayerCoroutine(programId, tvDesc, synopsisLabel, null, 7).run(c));
        }

        ProgressBar progressBar = findViewById(R.id.progressBar);
        TextView emptyMsg       = findViewById(R.id.emptyEpisodes);
        RecyclerView rv         = findViewById(R.id.rvEpisodes);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The list is not a nested-scrolling child, so scroll gestures are not handed to it by a
        // nested-scrolling parent.
        rv.setNestedScrollingEnabled(false);

        // Cargar episodios del proveedor del grupo
        ProviderApi provider = GroupRepository.find(loadGroupId);
        // With no provider for the group, the empty-episodes message is shown and nothing is
        // loaded; the progress bar is left as the layout has it.
        if (provider == null) {
            emptyMsg.setVisibility(View.VISIBLE);
            return;
        }

        CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        // loadGroupId was reassigned by the null default, so it is not effectively final and
        // cannot be captured by the lambda; this copy can.
        String groupId = loadGroupId;
        // EpisodeLoader receives the progress bar, empty message, list and activity so it can
        // update each of them as loading finishes.
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> new EpisodeLoader(programId, provider, progressBar, this, rv, groupId, emptyMsg).loadEpisodes(c));
    }

    // ── Botón play ────────────────────────────────────────────────────────────

    // Muestra la sinopsis de un episodio y conecta los controles de reproducción con él
    public static final void showEpisodeDetail(ProgramDetailActivity activity, EpisodeItem episodio, ProviderApi provider, String loadGroupId) {
        View rv = activity.findViewById(R.id.rvEpisodes);
        if (rv != null) rv.setVisibility(View.GONE);
        View pb = activity.findViewById(R.id.progressBar);
        if (pb != null) pb.setVisibility(View.GONE);
        View empty = activity.findViewById(R.id.emptyEpisodes);
        if (empty != null) empty.setVisibility(View.GONE);
        View lbl = activity.findViewById(R.id.episodesLabel);
        if (lbl != null) lbl.setVisibility(View.GONE);
        // An empty episode description leaves the text view as it was, so the program's
        // description stays visible.
        if (episodio.description.length() > 0) {
            TextView tvDesc = activity.findViewById(R.id.programDescription);
            TextView synopsisLabel = activity.findViewById(R.id.programSynopsisLabel);
            if (synopsisLabel != null) synopsisLabel.setVisibility(View.GONE);
            if (tvDesc != null) tvDesc.setText(Html.fromHtml(episodio.description, Html.FROM_HTML_MODE_COMPACT));
            if (tvDesc != null) tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setMaxLines(3);
            tvDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvDesc.post(new EllipsizeRunnable(tvDesc, 3));
        }
        Button btnPlay = activity.findViewById(R.id.btnPlay);
        if (btnPlay != null) btnPlay.setVisibility(View.VISIBLE);
        // One handler is shared by all three listeners, so the button, hero image and play overlay
        // all act on the same episode and provider.
        ProgramPlayHandler handler = new ProgramPlayHandler(activity, episodio, provider, loadGroupId);
        if (btnPlay != null) btnPlay.setOnClickListener(new PlayClickListener(handler, 0));
        View heroImg = activity.findViewById(R.id.heroImage);
        if (heroImg != null) heroImg.setOnClickListener(new PlayClickListener(handler, 1));
        View playCont = activity.findViewById(R.id.playContainer);
        if (playCont != null) playCont.setOnClickListener(new PlayClickListener(handler, 2));
    }

    /**
     * Ids starting with "P:" (case-sensitive, e.g. "P:1234") are programs rather than playable
     * episodes and open a new detail screen in program mode.
     */
    public final void playEpisode(EpisodeItem episodio, ProviderApi provider, String loadGroupId) {
        Log.d("ProgramDetailActivity", "playEpisode: " + episodio.id + ", title=" + episodio.title);
        if (StringsKt.startsWith(episodio.id, "P:", false)) {
            Log.d("ProgramDetailActivity", "playEpisode: Program (P:) → navegar a ProgramDetailActivity");
            try {
                Intent intent = new Intent(this, ProgramDetailActivity.class);
                intent.putExtra("program_id", episodio.id);
                intent.putExtra("program_title", episodio.title);
                // An empty subtitle makes the new screen fall back to the title as its display
                // title.
                intent.putExtra("program_subtitle", "");
                intent.putExtra("program_description", episodio.description);
                // The same image is passed as background and thumbnail, so the new screen's hero
                // uses it either way.
                intent.putExtra("program_background", episodio.imageUrl);
                intent.putExtra("program_thumbnail", episodio.imageUrl);
                intent.putExtra("group_id", loadGroupId);
                startActivity(intent);
            } catch (Exception e) {
                Log.e("ProgramDetailActivity", "playEpisode nav error: " + e.getMessage(), e);
                Toast.makeText(this, "Error abriendo programa: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Playable episodes are resolved on the IO dispatcher inside the lifecycle scope, so
            // the request is cancelled if the activity is destroyed.
            CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
            BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> new MediaLoadCoroutine(2, provider, episodio, this, loadGroupId).run(c));
        }
    }

    public final void playVideo(String id, String title, String loadGroupId) {
        Log.d("PlayVideo", "playVideo: id=" + id + " groupId=" + loadGroupId);
        ProviderApi provider = GroupRepository.find(loadGroupId);
        // An unknown group only logs an error and returns; the user gets no visible feedback.
        if (provider == null) { Log.e("PlayVideo", "provider null for groupId=" + loadGroupId); return; }
        CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        // The title is passed twice, filling both title arguments of StreamResolver.playEpisode.
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> new StreamResolver().playEpisode(provider, id, this, title, title, c));
    }
    /**
     * Exact ids are matched first, then prefixes: "3cat-x" maps to the 3cat logo, while "foo"
     * returns 0; a null id would throw NullPointerException in the string switch.
     */
    public static int getProviderLogo(String providerId) {
        switch (providerId) {
            case "rtve":    return R.drawable.ic_rtve;
            case "3cat":    return R.drawable.ic_3cat;
            case "dmax":    return R.drawable.ic_dmax;
            case "eitb":    return R.drawable.ic_eitb;
            case "rtpa":    return R.drawable.ic_rtpa;
            case "agalega": return R.drawable.ic_agalega;
            case "canalsur": return R.drawable.ic_canalsur;
            default: return StringsKt.startsWith(providerId, "3cat-", false)     ? R.drawable.ic_3cat
                          : StringsKt.startsWith(providerId, "canalsur-", false) ? R.drawable.ic_canalsur
                          : StringsKt.startsWith(providerId, "agalega-", false)  ? R.drawable.ic_agalega
                          : 0;
        }
    }

    /**
     * Turns a "dd-MM-yyyy HH:mm:ss" string into day, abbreviated Spanish month and year; blank,
     * null-parsed or unparsable input gives "".
     */
    public static String formatDate(String raw) {
        if(StringsKt.isBlank(raw)){ return "";
        }

        try {
            // Entrada: "dd-MM-yyyy HH:mm:ss" --> "28-02-2021 20:00:00"
            SimpleDateFormat sdfEntrada = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

            // Salida: "d MMM yyyy" --> "5 ene 2017" (Locale es para que ponga "ene" en español)
            SimpleDateFormat sdfSalida = new SimpleDateFormat("d MMM yyyy", new Locale("es"));

            // SimpleDateFormat is lenient by default, so out-of-range fields such as day 32 roll
            // over into the next month instead of failing; text that does not match throws
            // ParseException and ends in the catch.
            Date fechaDate = sdfEntrada.parse(raw);

            if (fechaDate != null) {
                // The output day is not zero-padded, so "05-01-2017 10:00:00" starts with "5".
                return sdfSalida.format(fechaDate);
            }

        } catch (Exception e) {
            // Formato no reconocido: se devuelve cadena vacía
        }
        // Reached for both a null parse result and a caught exception, so callers can treat "" as
        // "no date".
        return "";
    }

    
}
