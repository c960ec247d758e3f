/*
 * Shows a programme's videos in a grid and opens a detail screen for a chosen one. onViewCreated
 * reads programId, programTitle and groupId from the arguments and binds an empty adapter. It then
 * fetches the programme's video list on a background thread, filters and converts it with
 * parseMovies, and swaps in a filled adapter on the main thread. parseMovies packs each item's
 * details into a JSON string, which openDetail parses back to fill the launch intent. A coroutine
 * on the IO dispatcher is separately handed the summary view, the root view and the hero image.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.quarerix.app.R;

public final class ProgramMoviesFragment extends Fragment {

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * Used by the video fetch; it follows redirects, stops trying to connect after 15 s and stops
     * waiting for data after 20 s.
     */
    public final OkHttpClient httpClient;

    /**
     * Replaced with a new instance when the fetch completes rather than updated in place, so the
     * first instance only ever holds an empty list.
     */
    public VodSectionAdapter adapter;
    public String programId = "";
    public String programTitle = "";
    /**
     * Used when the arguments give no groupId; it is passed on unchanged to the detail screen as
     * group_id.
     */
    public String groupId = "rtve";

    public ProgramMoviesFragment() {
        httpClient = new OkHttpClient.Builder().followRedirects(true).connectTimeout(15L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).build();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_program_movies, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rvSections);
        progressBar = view.findViewById(R.id.progressBar);

        // Missing arguments or keys fall back to an empty id and title, and then the fragment
        // binds only the empty adapter and starts no fetch.
        BaseBundle args = getArguments();
        String argProgramId = args != null ? args.getString("programId") : null;
        programId = argProgramId != null ? argProgramId : "";
        String argProgramTitle = args != null ? args.getString("programTitle") : null;
        programTitle = argProgramTitle != null ? argProgramTitle : "";
        String argGroupId = args != null ? args.getString("groupId") : null;
        groupId = argGroupId != null ? argGroupId : "rtve";

        adapter = new VodSectionAdapter(Collections.emptyList(), item -> { openDetail(item); return Unit.INSTANCE; }, true, false);
        // Three columns, or four when the configuration is landscape at view creation; the count
        // is read once here.
        int columns = 3;
        if (recyclerView != null) {
            var config = recyclerView.getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) columns = 4;
        }
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), columns));
            recyclerView.setAdapter(adapter);
        }

        if (!programId.isEmpty()) {
            String url = "https://api.rtve.es/api/programas/" + programId + "/videos.json?size=200";
            android.util.Log.d("ProgramMovies", "fetching " + url);
            // The programme's videos load off the main thread and are bound on it; a failed or
            // non-success request leaves the list empty.
            new Thread(() -> {
                String body = "";
                // The request carries a fixed desktop-browser User-Agent; a non-success status, a
                // missing body or an exception keeps body empty, which parseMovies turns into an
                // empty list.
                try (Response response = httpClient.newCall(new Request.Builder().url(url).header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36").build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) body = response.body().string();
                } catch (Exception e) {
                    Log.e("ProgramMovies", "Error: " + e.getMessage());
                }
                List<VodItem> movies = parseMovies(this, body);
                // Posted to the view so the progress bar and adapter swap happen on the main
                // thread, even when the list is empty.
                view.post(() -> {
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    adapter = new VodSectionAdapter(movies, item -> { openDetail(item); return Unit.INSTANCE; }, true, false);
                    if (recyclerView != null) recyclerView.setAdapter(adapter);
                });
            }).start();
        }

        TextView summary = view.findViewById(R.id.programSummary);
        ImageView heroImage = view.findViewById(R.id.programHeroImage);
        TextView heroTitle = view.findViewById(R.id.programHeroTitle);
        if (heroTitle != null) heroTitle.setText(programTitle);
        // Launched in the fragment's lifecycle scope on the IO dispatcher, independently of the
        // video fetch thread above.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (s, c) -> new MediaLoadCoroutine(3, this, summary, view, heroImage).run(c));
    }

    /**
     * Expects the items under page.items and drops items with an empty id or a skipped type or
     * subType. It returns an empty list for an empty body, a missing page or items array, or any
     * exception, so one malformed item discards every item parsed before it.
     */
    public static final List<VodItem> parseMovies(ProgramMoviesFragment fragment, String body) {
        if (body.isEmpty()) return Collections.emptyList();
        try {
            JSONObject json = new JSONObject(body);
            JSONObject page = json.optJSONObject("page");
            if (page == null) return Collections.emptyList();
            JSONArray items = page.optJSONArray("items");
            if (items == null) return Collections.emptyList();

            android.util.Log.d("ProgramMovies", "parseMovies: " + items.length() + " raw items");
            List<VodItem> result = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String id = item.optString("", "");
                boolean isLive = item.optBoolean("", false);
                String type = "";
                var typeObj = item.optJSONObject("type");
                if (typeObj != null) type = typeObj.optString("name", "");
                String subType = "";
                var subObj = item.optJSONObject("subType");
                if (subObj != null) subType = subObj.optString("name", "");

                android.util.Log.d("ProgramMovies", "  item[" + i + "" + id + "" + isLive + " type=" + type + " subType=" + subType);

                if (id.isEmpty()) {
                    android.util.Log.d("ProgramMovies", "  → SKIP empty id");
                    continue;
                }
                // Compared after lowercasing with Locale.ROOT, so a type of "Tráiler" or a subType
                // of "PROMO" both skip the item; the accented and unaccented trailer spellings are
                // listed separately.
                var skipTypes = SetsKt.setOf(new String[]{"fragmento", "tráiler", "trailer", "avance", "promo"});
                var tLower = type.toLowerCase(Locale.ROOT);
                var stLower = subType.toLowerCase(Locale.ROOT);
                if (skipTypes.contains(tLower) || skipTypes.contains(stLower)) {
                    android.util.Log.d("ProgramMovies", "  → SKIP type " + type + "/" + subType);
                    continue;
                }

                var title = optNonEmptyString("title", item);
                if (title == null) title = "";
                String pubDate = optNonEmptyString("publicationDate", item);
                if (pubDate == null) pubDate = "";
                boolean isNew = false;
                // isNew is set only when publicationDate parses as dd-MM-yyyy HH:mm:ss, gives a
                // positive time, and is less than three days (259,200,000 ms) before now. For
                // example, a date two days back qualifies, a later date qualifies too because the
                // difference is negative, and an unparseable date leaves the flag false.
                if (pubDate.length() > 0) {
                    try {
                        var sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
                        Date dt = sdf.parse(pubDate);
                        long pubMs = dt != null ? dt.getTime() : 0;
                        if (pubMs > 0 && (System.currentTimeMillis() - pubMs) < 3 * 24 * 60 * 60 * 1000L) isNew = true;
                    } catch (Exception ignored) {}
                }
                String thumbnail;
                String shortDescription = optNonEmptyString("shortDescription", item);
                if (shortDescription == null) shortDescription = "";
                String description = optNonEmptyString("description", item);
                if (description == null) description = "";
                long duration = item.optLong("duration", 0L);
                String productionDate = optNonEmptyString("productionDate", item);
                if (productionDate == null) productionDate = "";
                String emissionDate = optNonEmptyString("dateOfEmission", item);
                if (emissionDate == null) emissionDate = "";
                String expirationDate = optNonEmptyString("expirationDate", item);
                if (expirationDate == null) expirationDate = "";
                String ageRange = optNonEmptyString("ageRange", item);
                if (ageRange == null) ageRange = "";
                String director = optNonEmptyString("director", item);
                if (director == null) director = "";
                String casting = optNonEmptyString("casting", item);
                if (casting == null) casting = "";

                JSONObject previews = item.optJSONObject("previews");
                // The first non-empty preview wins, in the order vertical, vertical2, horizontal2,
                // horizontal; with no previews object or none of these set, the item's own
                // thumbnail is used, defaulting to an empty string.
                if (previews != null && (thumbnail = optNonEmptyString("vertical", previews)) != null) {
                } else if (previews != null && (thumbnail = optNonEmptyString("vertical2", previews)) != null) {
                } else if (previews != null && (thumbnail = optNonEmptyString("horizontal2", previews)) != null) {
                } else if (previews != null && (thumbnail = optNonEmptyString("horizontal", previews)) != null) {
                } else {
                    thumbnail = item.optString("thumbnail", "");
                }

                // Item details travel as this JSON string under the keys openDetail reads back, so
                // a key renamed here must be renamed there too.
                JSONObject extras = new JSONObject();
                extras.put("productionDate", productionDate);
                extras.put("ageRange", ageRange);
                extras.put("director", director);
                extras.put("casting", casting);
                extras.put("shortDesc", shortDescription);
                extras.put("desc", description);
                extras.put("dateOfEmission", emissionDate);
                extras.put("expirationDate", expirationDate);
                extras.put("", isLive);

                // Display label: film, season/episode, episode, subType if meaningful, else type
                int episode = item.optInt("episode", 0);
                // Season stays null when temporada is absent, JSON null or not above zero, and
                // both the label and the title prefix test it.
                Integer season = null;
                if (!item.isNull("temporada")) {
                    int seasonNumber = item.optInt("temporada", 0);
                    if (seasonNumber > 0) season = seasonNumber;
                }
                String displayType;
                // Película wins even over episode numbers; for example, subType "Película" with
                // episode 3 gives the label Película, yet the title below still gets the prefix
                // because episode is above zero. With a season, the label is the season followed
                // by the episode padded with spaces to two characters, so episode 5 becomes " 5".
                if (subType.equalsIgnoreCase("Película"))
                    displayType = "Película";
                else if (episode > 0 && season != null)
                    displayType = season + "" + StringsKt.padStart(String.valueOf(episode), 2, ' ');
                else if (episode > 0)
                    displayType = "" + episode;
                else if (subType.length() > 0)
                    displayType = subType;
                else if (type.equalsIgnoreCase("Completo"))
                    displayType = "Programa completo";
                else if (type.length() > 0)
                    displayType = type;
                else
                    displayType = "";
                // The label goes in front of the title only for episodic items; for example, type
                // Completo with no episode or season keeps the bare title.
                if ((episode > 0 || season != null) && displayType.length() > 0)
                    title = displayType + "" + title;

                // Every item is tagged with type MOVIE, the only type openDetail acts on.
                result.add(new VodItem(id, title, Objects.requireNonNull(thumbnail), "MOVIE", null, extras.toString(), "", 0,
                        duration, "", "", displayType, isNew, null, null, 0, 0, 0));
            }
            android.util.Log.d("ProgramMovies", "parsed " + result.size() + " items (skipped Fragmento)");
            return result;
        } catch (Exception e) {
            Log.e("ProgramMovies", "parseMovies error: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Returns null for a missing key, a JSON null or an empty value, so callers can fall back to a
     * default. Non-string values come back in their string form through optString; for example,
     * the number 2020 gives "2020".
     */
    public static String optNonEmptyString(String key, JSONObject obj) {
        if (obj.has(key) && !obj.isNull(key)) {
            String v = obj.optString(key, "");
            if (v.length() > 0) return v;
        }
        return null;
    }

    /**
     * Gets the detail fields by parsing item.description as JSON with the keys parseMovies writes;
     * text that is not valid JSON yields an empty string for each of them.
     */
    public final void openDetail(VodItem item) {
        // Items of any other type open nothing.
        if (!"MOVIE".equals(item.type)) return;
        JSONObject extras;
        try {
            extras = new JSONObject(item.description);
        } catch (Exception e) {
            extras = new JSONObject();
        }
        String prodYear = optNonEmptyString("productionDate", extras);
        if (prodYear == null) prodYear = "";
        String ageRange = optNonEmptyString("ageRange", extras);
        if (ageRange == null) ageRange = "";
        String director = optNonEmptyString("director", extras);
        if (director == null) director = "";
        String casting = optNonEmptyString("casting", extras);
        if (casting == null) casting = "";
        String shortDesc = optNonEmptyString("shortDesc", extras);
        if (shortDesc == null) shortDesc = "";
        String desc = optNonEmptyString("desc", extras);
        if (desc == null) desc = "";
        String emDate = optNonEmptyString("dateOfEmission", extras);
        if (emDate == null) emDate = "";
        String expDate = optNonEmptyString("expirationDate", extras);
        if (expDate == null) expDate = "";
        boolean isLive = false;
        try {
            isLive = new JSONObject(item.description).optBoolean("", false);
        } catch (Exception ignored) {}

        var intent = new Intent(requireContext(), org.quarerix.app.ProgramDetailActivity.class);
        intent.putExtra("video_id", item.id);
        intent.putExtra("program_title", item.title);
        intent.putExtra("content_label", item.label);
        // The full description is preferred; the short one is sent only when the full one is empty
        // or missing.
        intent.putExtra("program_description", desc.length() != 0 ? desc : shortDesc);
        intent.putExtra("program_thumbnail", item.imageUrl);
        intent.putExtra("duration_ms", item.duration);
        intent.putExtra("production_year", prodYear);
        intent.putExtra("age_range", ageRange);
        intent.putExtra("director", director);
        intent.putExtra("casting", casting);
        intent.putExtra("emission_date", emDate);
        intent.putExtra("expiration_date", expDate);
        // This is the value given to the fragment, or its default, not a value taken from the
        // item.
        intent.putExtra("group_id", groupId);
        intent.putExtra("", isLive);
        startActivity(intent);
    }
}
