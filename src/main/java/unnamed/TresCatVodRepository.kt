/*
 * Fetches the 3Cat catalogue over HTTP and turns its JSON replies into Category, Section,
 * EpisodeItem and StreamSource values for the ProviderApi interface. fetchSections routes each id
 * by its prefix to one of three parsers: fetchVideoSections, the programestv letter catalogue, or
 * the paged frontal loop. fetchCategories and fetchHomeSections build their own lists by calling
 * fetchSections for fixed ids. Every network read goes through httpGet on one shared OkHttpClient,
 * and image URLs come from pickImageByRelName and pickImageByMida over each item's "imatges"
 * array. Section lists are kept in a process-wide map with a timestamp per key and reused for up
 * to an hour.
 */
package unnamed

import android.net.Uri
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A singleton, so the HTTP client and both cache maps live for the whole process and are shared by
 * every caller of this provider.
 */
object TresCatVodRepository : ProviderApi {

    private const val TAG = "TresCatVod"

    /**
     * Redirects are followed, with a 15 s connect limit and a 20 s read limit. A timeout throws
     * inside httpGet, which turns it into a null result.
     */
    private val httpClient = OkHttpClient.Builder()
        .followRedirects(true)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    // Cache en memòria per evitar fer la petició 2 vegades
    private val sectionCache = mutableMapOf<String, List<Section>>()
    /**
     * Keyed by the same ids as sectionCache. A missing timestamp is read as 0, so now minus 0
     * always exceeds the TTL and the entry counts as stale.
     */
    private val sectionTimestamps = mutableMapOf<String, Long>()
    /**
     * 60 × 60 × 1000 = 3,600,000 ms. Stale entries are not removed; they are only skipped on
     * lookup and overwritten by the next successful fetch.
     */
    private val CACHE_TTL_MS = 60 * 60 * 1000L   // 1 hora

    private fun cacheSections(id: String, sections: List<Section>) {
        // Only non-empty lists are stored, so a failed request or an empty reply is retried on the
        // next call instead of being served from cache for an hour.
        if (sections.isNotEmpty()) {
            sectionCache[id] = sections
            sectionTimestamps[id] = System.currentTimeMillis()
        }
    }

    // ─────────────────────────────────────────────────────────────
    // fetchVideoSections — fa una sola petició a la URL donada
    // i retorna una secció amb tots els items, sense paginació.
    // ─────────────────────────────────────────────────────────────
    private fun fetchVideoSections(url: String): List<Section> {
        // Any JSONException or other failure in the parse below lands in the catch at the end,
        // which logs it and returns an empty list.
        return try {
            // httpGet gives null for a non-2xx status or a network error, which is treated here
            // the same as an empty reply.
            val body = httpGet(url) ?: return emptyList()
            val resp = JSONObject(body).optJSONObject("resposta") ?: return emptyList()
            // The expected shape is resposta.items.item as an array. Any missing level returns an
            // empty list.
            val items = resp.optJSONObject("items")?.optJSONArray("item") ?: return emptyList()

            val result = mutableListOf<VodItem>()
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                val id      = item.optLong("id", 0L)
                val title   = item.optString("titol", "").trim()
                // Entries without a numeric id or a non-blank title are dropped, because both are
                // needed for the VodItem id, detailId and title.
                if (id == 0L || title.isEmpty()) continue

                // The API sends "imatges" either as a bare array or as an object wrapping an
                // "imatge" array. Any other value becomes null, which both image pickers treat as
                // "no image".
                val imatges = when (val imgVal = item.opt("imatges")) {
                    is JSONArray  -> imgVal 
                    is JSONObject -> (imgVal as JSONObject).optJSONArray("imatge") ?: null
                    else          -> null
                }
                // Poster vertical (fitxa de sèrie/pel·lícula)
                var poster = pickImageByRelName(imatges, "IMG_POSTER")
                // pickImageByMida returns the first 288x422 image, and only if there is none, the
                // first 326x184 one.
                if (poster.isEmpty()) poster = pickImageByMida(imatges, "288x422", "326x184")
                // Fallback: imatge del programa pare
                if (poster.isEmpty()) {
                    // Only the first "programes_tv" entry is consulted, and only its IMG_POSTER
                    // image.
                    val prog = item.optJSONArray("programes_tv")?.optJSONObject(0)
                    poster = pickImageByRelName(prog?.optJSONArray("imatges"), "IMG_POSTER")
                }

                // Landscape (KEYVIDEO 1014x570 o fallback 326x184) per la thumbnail de la card
                var thumb = pickImageByMida(imatges, "1014x570", "326x184")
                // The thumbnail fallback order is 1014x570 (or 326x184), then IMATGE_169, then
                // KEYVIDEO, then the last resort on the next line.
                if (thumb.isEmpty()) thumb = pickImageByRelName(imatges, "IMATGE_169")
                if (thumb.isEmpty()) thumb = pickImageByRelName(imatges, "KEYVIDEO")
                // An empty fallback matches every mida, because every string contains the empty
                // string. This call therefore returns a 670x378 image if there is one, and
                // otherwise the first image that has any text.
                if (thumb.isEmpty()) thumb = pickImageByMida(imatges, "670x378", "")

                // Si no hi ha cap imatge, saltar
                if (thumb.isEmpty() && poster.isEmpty()) continue

                val desc     = item.optString("entradeta", "").trim()
                // For example, "00:49:32" becomes 2,972,000 ms. An empty or missing durada gives
                // 0.
                val duration = parseDurationMillis(item.optString("durada", ""))

                // Detectar tipologia: VIDEO per capítols de sèrie que no són PUFF_FILM, MOVIE_VIDEO altrament
                val formats          = item.optJSONArray("formats")
                val capitolTemporada = item.optInt("capitol_temporada", 0)
                val tipologia        = item.optString("tipologia", "")
                // Usar l'array formats per detectar (PUFF_FILM = contingut de cataleg pelicules)
                val formatIds = buildList {
                    // Collects the "id" of each object in "formats" and joins them with commas, so
                    // the check below is a substring test on one string.
                    for (j in 0 until (formats?.length() ?: 0)) {
                        formats?.optJSONObject(j)?.optString("id")?.let { add(it) }
                    }
                }.joinToString(",")
                val isSerieVideo = capitolTemporada > 0
                // A substring match, so any format id that contains PUFF_FILM marks the item as a
                // movie.
                val isMovie      = formatIds.contains("PUFF_FILM")
                // PUFF_FILM wins over the series check. capitol_temporada 3 with PUFF_FILM gives
                // MOVIE_VIDEO; 3 without it gives VIDEO; 0 without it gives MOVIE_VIDEO.
                val itemType     = when {
                    isMovie      -> "MOVIE_VIDEO"
                    isSerieVideo -> "VIDEO"
                    else         -> "MOVIE_VIDEO"
                }
                // Logs only the first entry of each reply, and only when index 0 survives the
                // filters above.
                if (i == 0) android.util.Log.d("TresCatVod",
                    "fetchVideoSections DEBUG url=$url item0: tipologia=$tipologia formats=$formatIds capitol_temporada=$capitolTemporada → itemType=$itemType")

                // Movies show the portrait poster in imageUrl and other items show the landscape
                // thumb. The VodItem field named poster gets the landscape image, falling back to
                // the portrait.
                result.add(VodItem(
                    // Thumbnail de la secció (portrait per a peliculas, landscape per a la resta)
                    id           = id.toString(),
                    title        = title,
                    imageUrl     = if (isMovie) poster.ifEmpty { thumb } else thumb.ifEmpty { poster },
                    type     = itemType,
                    detailId     = id.toString(),
                    description  = desc,
                    duration   = duration,
                    // imageBg: landscape, o el poster si no n'hi ha
                    poster      = thumb.ifEmpty { poster }
                ))
            }
            android.util.Log.d("TresCatVod", "fetchVideoSections: ${result.size} items url=$url")
            // All items go into one Section with an empty title. A result with no items gives an
            // empty list, which cacheSections will not store.
            if (result.isNotEmpty()) listOf(Section("", result)) else emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "fetchVideoSections error: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Returns the whole response body as a string, or null on a non-2xx status or any exception.
     * Callers rely on null to mean "nothing to parse".
     */
    private fun httpGet(url: String): String? = try {
        val request = Request.Builder().url(url).build()
        // execute() is a blocking call, so every fetch in this object blocks the thread it runs on
        // for up to the client timeouts.
        val response = httpClient.newCall(request).execute()
        // The response is closed explicitly on failure. On success, OkHttp's ResponseBody.string()
        // reads the body to the end and closes it.
        if (!response.isSuccessful) { Log.e(TAG, "HTTP ${response.code} → $url"); response.close(); null }
        else response.body?.string()
    } catch (e: Exception) {
        Log.e(TAG, "GET $url: ${e.message}"); null
    }

    /**
     * Parses "dd/MM/yyyy HH:mm:ss" in the device's default time zone. An empty or unparseable
     * string gives 0, which callers treat as "no date".
     */
    private fun parseDateMillis(ds: String): Long {
        if (ds.isEmpty()) return 0L
        return try {
            SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).parse(ds)?.time ?: 0L
        } catch (_: Exception) { 0L }
    }

    /** "00:49:32" → milliseconds */
    private fun parseDurationMillis(dur: String): Long {
        // The parts are positional from the left as hours, minutes and seconds, so a two-part
        // "49:32" is read as 49 h 32 min = 178,320,000 ms. A non-numeric part counts as 0.
        if (dur.isEmpty()) return 0L
        return try {
            val p = dur.split(":")
            ((p.getOrNull(0)?.toLongOrNull() ?: 0L) * 3600 +
             (p.getOrNull(1)?.toLongOrNull() ?: 0L) * 60 +
             (p.getOrNull(2)?.toLongOrNull() ?: 0L)) * 1000
        } catch (_: Exception) { 0L }
    }

    /**
     * Extreu un categoryId a partir d'una URL de dades de l'API (url_dades_mobil / url_dades).
     */
    private fun categoryIdFromUri(url: String): String? {
        return try {
            // Only the "frontal" and "feed" query parameters matter. A URL that parses but has
            // neither gives null, and the caller then skips that entry.
            val uri = Uri.parse(url)
            val frontal = uri.getQueryParameter("frontal")
            val feed    = uri.getQueryParameter("feed")
            when {
                // For a frontal "pucollecio-pucolvid-dty_colleccio17610", the first "colleccio"
                // sits inside "dty_colleccio", so the id is "3cat-col-17610". That is the reverse
                // of the URL fetchSections builds for 3cat-col- ids.
                frontal?.startsWith("pucollecio-pucolvid-dty_colleccio") == true -> "3cat-col-${frontal.substringAfter("colleccio")}"
                // Other trescat- frontals keep the whole frontal value after "3cat-front-". A
                // frontal matching neither prefix falls through to the feed check.
                frontal?.startsWith("trescat-") == true -> "3cat-front-$frontal"
                feed != null                            -> "3cat-feed-$feed"
                else -> null
            }
        } catch (_: Exception) { null }
    }

    /** Tria la primera imatge amb mida que conté [preferred], o [fallback] si no hi és */
    private fun pickImageByMida(imatges: JSONArray?, preferred: String, fallback: String): String {
        // Returns the first image whose mida contains preferred, compared case-insensitively.
        // Otherwise it returns the first image matching fallback, or "" if neither matches or the
        // array is null.
        if (imatges == null) return ""
        var fb = ""
        for (k in 0 until imatges.length()) {
            // getJSONObject throws if an entry is not an object. The exception escapes to the
            // caller's try/catch and ends that caller's whole parse.
            val img = imatges.getJSONObject(k)
            val m   = img.optString("mida", "")
            val t   = img.optString("text", "")
            // A preferred match returns at once, even if a fallback match was already remembered.
            // With [326x184 A, 1014x570 B] and preferred 1014x570, the result is B.
            if (m.contains(preferred, ignoreCase = true) && t.isNotEmpty()) return t
            // fb is only set once, so later fallback matches never replace the first one.
            if (fb.isEmpty() && m.contains(fallback, ignoreCase = true) && t.isNotEmpty()) fb = t
        }
        return fb
    }

    /** Busca una imatge pel seu rel_name exacte */
    private fun pickImageByRelName(imatges: JSONArray?, relName: String): String {
        // rel_name is compared exactly and case-sensitively. A matching entry with empty text is
        // skipped and the search goes on.
        if (imatges == null) return ""
        for (k in 0 until imatges.length()) {
            val img = imatges.getJSONObject(k)
            if (img.optString("rel_name", "") == relName) {
                val t = img.optString("text", "")
                if (t.isNotEmpty()) return t
            }
        }
        return ""
    }

    /**
     * Returns an empty list for every query and category id. This is not an override of
     * ProviderApi.
     */
    fun search(query: String, categoryId: String): Any = emptyList<Any>()

    // ─────────────────────────────────────────────────────────────
    // fetchCategories — per a "3cat" retorna les categories fixes de la home;
    // per a la resta recorre la pàgina wapp (trescat-tresplwapp-{id})
    // via tiracontinguts i en treu les subcategories.
    // ─────────────────────────────────────────────────────────────
    override suspend fun fetchCategories(home: String): List<Category> {
        // Any home other than "3cat" is read as a wapp id. "3cat-wapp-series" becomes the frontal
        // "trescat-tresplwapp-series", and its entries become subcategories.
        if (home != "3cat") {
            val wapp  = home.removePrefix("3cat-wapp-")
            try {
                // Tipus de contingut a excloure (banners, promos, structural items)
                val excludeTypes = setOf("PUBLICITAT", "DIRECTES", "RANQUING", "SUPERDESTACAT", "DESTACAT")

                // result keeps the API order. seen ensures each category id appears once, and the
                // first title met for an id is kept.
                val result = mutableListOf<Category>()
                val seen   = mutableSetOf<String>()

                // paginar fins cobrir tota la pàgina wapp (50 items/pàgina)
                val perPage = 50
                // Pages are numbered from 1, and perPage of 50 is sent as items_pagina.
                var page    = 1
                var totalPages = 1
                do {
                    val pageUrl = "https://api.3cat.cat/tiracontinguts?_format=json&origen=frontal" +
                        "&frontal=trescat-tresplwapp-$wapp&items_pagina=$perPage&pagina=$page&sdom=img&version=2.0&master=yes"
                    // A failed page ends the loop but keeps the categories gathered from earlier
                    // pages.
                    val body = httpGet(pageUrl) ?: break
                    val resp = JSONObject(body).optJSONObject("resposta") ?: break
                    // total_pagines is read from page 1 only. With total_pagines 3, the loop
                    // requests pages 1, 2 and 3 and then stops.
                    if (page == 1) totalPages = resp.optJSONObject("paginacio")?.optInt("total_pagines", 1) ?: 1
                    val items = resp.optJSONObject("items")?.optJSONArray("item") ?: break

                    for (i in 0 until items.length()) {
                        val item     = items.optJSONObject(i) ?: continue
                        val title    = item.optString("nom", "").trim()
                        val tipus    = item.optString("tipus", "")
                        val hasLink  = item.optBoolean("has_link", false)
                        // url_dades_mobil is preferred, and url_dades is used only when the mobile
                        // URL is missing or empty.
                        val rawUrl   = item.optString("url_dades_mobil", "").ifEmpty { item.optString("url_dades", "") }.trim()
                        val format   = item.optString("format", "")

                        // An entry needs both a title and a data URL, since the URL is the only
                        // source of the category id.
                        if (title.isEmpty() || rawUrl.isEmpty()) continue
                        // excloure items estructurals
                        if (tipus in excludeTypes) continue
                        if (format == "SUPERDESTACAT") continue
                        // Filters on the title text, case-insensitively.
                        if (title.contains("DUPLICAT", ignoreCase = true)) continue
                        // Acceptem items amb enllaç o de tipus VIDEOS / PROGRAMES / PROGRAMES_RADIO
                        val isVideoCategory = tipus == "VIDEOS" || tipus == "PROGRAMES" || tipus == "PROGRAMES_RADIO"
                        // Entries without a link are kept only if they are VIDEOS, PROGRAMES or
                        // PROGRAMES_RADIO.
                        if (!hasLink && !isVideoCategory) continue

                        // Entries whose URL does not map to a col, front or feed id are dropped.
                        val catId = categoryIdFromUri(rawUrl) ?: continue
                        // seen.add returns false for an id that is already present, so duplicates
                        // are skipped without a second lookup.
                        if (seen.add(catId)) result.add(Category(catId, title))
                    }
                    page++
                } while (page <= totalPages)

                android.util.Log.d(TAG, "fetchCategories($home): ${result.size} seccions")
                return result

            } catch (e: Exception) {
                // Everything gathered so far is discarded on an exception, because this branch
                // returns an empty list instead of the partial result.
                Log.e(TAG, "fetchCategories error: ${e.message}")
                return emptyList()
            }
        }

        // ── Home: taules fixes (ID interns, no derivables automàticament) amb imatge de portada
        val homeCategories = listOf(
            CategoryDef("3cat-wapp-series",      "Sèries",       "3cat-front-trescat-tresplseri-novetatswp",    useFirstItemImage = true),
            CategoryDef("3cat-col-17610",        "Pel·lícules",  "3cat-col-17610",                              false),
            CategoryDef("3cat-wapp-esports",     "Esports",      "3cat-front-trescat-tresplespo-progdwapp",     useFirstItemImage = true),
            CategoryDef("3cat-col-30230",        "Música",       "3cat-col-30230",                              false),
            CategoryDef("3cat-wapp-sx3",         "SX3 Infantil", "3cat-front-trescat-tresinfant-prodeswapp",    useFirstItemImage = true),
            CategoryDef("3cat-front-trescat-tresjoves-prodeswapp",      "EVA Joves",    "3cat-front-trescat-tresjoves-prodeswapp", false),
            CategoryDef("3cat-front-trescat-tresplseri-anime",       "Anime",     "3cat-front-trescat-tresplseri-anime", false),
        )

        // Les categories sense cap item es descarten
        val result = homeCategories.mapNotNull { def ->
            val firstSection = fetchSections(def.fetchId).firstOrNull()
            // Each definition costs one fetchSections call, made one after another. A definition
            // whose first section is missing or has no items is left out of the result.
            val firstItem    = firstSection?.programs?.firstOrNull() ?: return@mapNotNull null
            // Uses the item's poster field first. For items built by fetchVideoSections and the
            // frontal loop, that field holds the landscape image.
            val posterUrl = firstItem.poster.ifEmpty { firstItem.imageUrl }
            // hasCategories comes from useFirstItemImage, which is true exactly for the 3cat-wapp-
            // ids. Those are the ids this method expands through the wapp branch above.
            Category(
                id                = def.id,
                title             = def.label,
                hasCategories     = def.useFirstItemImage,
                image             = posterUrl,
            )
        }
        android.util.Log.d(TAG, "fetchCategories(3cat): ${result.size} categories")
        return result
    }

    // ─────────────────────────────────────────────────────────────
    // fetchVideos — episodis d'un programa (o vídeos de ràdio si no n'hi ha)
    // ─────────────────────────────────────────────────────────────
    override suspend fun fetchVideos(programatvId: String): List<EpisodeItem> {
        // Any exception, such as malformed JSON, makes the whole call return an empty list,
        // including episodes already collected.
        return try {
            val result = mutableListOf<EpisodeItem>()
            var page = 1; var totalPages = 1
            do {
                // Episodes are requested in capitol order, with 100 per page.
                val firstPageUrl = "https://api.3cat.cat/videos?_format=json&programatv_id=$programatvId" +
                    "&ordre=capitol&items_pagina=100&pagina=$page&version=2.0"
                // A failed page is skipped and the loop moves on to the next page. If page 1
                // fails, totalPages stays 1 and the loop ends.
                val firstBody = httpGet(firstPageUrl)
                if (firstBody != null) {
                    val firstJson = JSONObject(firstBody)
                    val firstResp = firstJson
                        .optJSONObject("resposta")
                    if (firstResp != null) {
                        val firstItems = firstResp.optJSONObject("items")
                        if (firstItems != null) {
                            // total_pagines is read from the first page only.
                            val paginacio = firstJson
                                .optJSONObject("resposta")?.optJSONObject("paginacio")
                            // Only page 1 sets totalPages. Later pages cannot extend or shorten
                            // the loop.
                            if (page == 1) totalPages = paginacio?.optInt("total_pagines", 1) ?: 1
                            val itemsArray = firstItems.optJSONArray("item") ?: null
                            if (itemsArray != null) {
                                for (i in 0 until itemsArray.length()) {
                                    val v = itemsArray.optJSONObject(i) ?: continue
                                    val id   = v.optLong("id", 0L)
                                    // Episodes without a numeric id are skipped, since the id is
                                    // what EpisodeItem carries forward.
                                    if (id == 0L) continue
                                    val titol        = v.optString("titol", "").trim()
                                    val desc         = v.optString("entradeta", "").trim()
                                    val dur          = v.optString("durada", "")
                                    val capitol      = v.optInt("capitol", 0)
                                    val capTemporada     = v.optInt("capitol_temporada", 0)
                                    val dataPublicacio   = v.optString("data_publicacio", "")
                                    // Detectar si pertany a una sèrie (té temporada principal)
                                    val temporadesArr    = v.optJSONArray("temporades")
                                    val temporadesObjs   = buildList {
                                        for (t in 0 until (temporadesArr?.length() ?: 0)) {
                                            val obj = temporadesArr?.optJSONObject(t) ?: continue
                                            add(obj)
                                        }
                                    }
                                    // Takes the first "temporades" object flagged main=true. If
                                    // there is none, the episode has no season number.
                                    val mainTemporada = temporadesObjs.firstOrNull { it.optBoolean("main", false) }
                                    // Keeps the text after the first "_" and parses it, so an id
                                    // such as "x_2" gives 2. An id with no "_" is parsed whole,
                                    // and non-numeric text gives null.
                                    val temporadaNumber = mainTemporada?.optString("id", "")
                                        ?.substringAfter("_")?.toIntOrNull()

                                    val durationMs  = parseDurationMillis(dur)

                                    // Thumbnail del capítol (mida KEYVIDEO 1014x570)
                                    val capImatges = when (val imgVal = v.opt("imatges")) {
                                        is JSONArray  -> imgVal as JSONArray
                                        is JSONObject -> (imgVal as JSONObject).optJSONArray("imatge") ?: null
                                        else -> null
                                    }
                                    var thumbUrl = pickImageByRelName(capImatges, "KEYVIDEO")
                                    // KEYVIDEO is tried first, then a 1014x570 image, then a
                                    // 670x378 one.
                                    if (thumbUrl.isEmpty()) thumbUrl = pickImageByMida(capImatges, "1014x570", "670x378")

                                    val publishDateMs = parseDateMillis(dataPublicacio)
                                    val isRecent      = publishDateMs > 0 &&
                                        System.currentTimeMillis() - publishDateMs < 14L * 24 * 3600 * 1000

                                    // The title falls back to "Cap. N" from capitol. type is
                                    // SERIES only when a season number was parsed, and
                                    // episodeNumber is null unless capitol_temporada is positive.
                                    result.add(EpisodeItem(
                                        id               = id.toString(),
                                        title            = titol.ifEmpty { "Cap. $capitol" },
                                        description      = desc,
                                        imageUrl     = thumbUrl,
                                        duration       = durationMs,
                                        dateOfEmission    = publishDateMs,
                                        type = if (temporadaNumber != null)
                                                        "SERIES"
                                                      else
                                                        "EPISODE",
                                        seasonNumber  = temporadaNumber,
                                        episodeNumber = capTemporada.takeIf { it > 0 }
                                    ))
                                }
                            }
                        }
                    }
                }
                page++
            } while (page <= totalPages)

            // Si cap resultat, intentar con programesradio_id (para radio shows)
            if (result.isEmpty()) {
                // Runs only when the TV query produced no episodes. It reuses the same id as
                // programesradio_id and requests only the first page, ordered by data_publicacio.
                val radioUrl = "https://api.3cat.cat/videos?_format=json&programesradio_id=$programatvId" +
                    "&ordre=data_publicacio&items_pagina=100&pagina=1&sdom=img&version=2.0"
                val radioBody = httpGet(radioUrl)
                if (radioBody != null) {
                    val radioItems = JSONObject(radioBody).optJSONObject("resposta")
                        ?.optJSONObject("items")?.optJSONArray("item")
                    if (radioItems != null) {
                        for (i in 0 until radioItems.length()) {
                            val obj = radioItems.optJSONObject(i) ?: continue
                            val id = obj.optLong("id", 0L).takeIf { it != 0L }
                            // Entries with a missing or zero id are skipped.
                            if (id == null) continue
                            val imatges = when (val imgVal = obj.opt("imatges")) {
                                is JSONArray  -> imgVal 
                                is JSONObject -> (imgVal as JSONObject).optJSONArray("imatge") ?: null
                                else          -> null
                            }
                            var thumb = pickImageByRelName(imatges, "KEYVIDEO")
                            // KEYVIDEO is tried first, then 1014x570, then 326x184.
                            if (thumb.isEmpty()) thumb = pickImageByMida(imatges, "1014x570", "326x184")
                            // Radio entries are always EPISODE, with no season or episode number,
                            // and untitled ones are called "Vídeo".
                            result.add(EpisodeItem(
                                id = id.toString(),
                                title = obj.optString("titol", "").trim().ifEmpty { "Vídeo" },
                                description = obj.optString("entradeta", "").trim(),
                                imageUrl = thumb,
                                duration = parseDurationMillis(obj.optString("durada", "")),
                                dateOfEmission = parseDateMillis(obj.optString("data_publicacio", "")),
                                type = "EPISODE"
                            ))
                        }
                        android.util.Log.d(TAG, "fetchVideos($programatvId): ${result.size} vídeos de ràdio")
                    }
                }
            }

            // This count covers either the TV episodes or the radio fallback, whichever filled the
            // list.
            android.util.Log.d(TAG, "fetchVideos($programatvId): ${result.size} episodis")
            result
        } catch (e: Exception) {
            // Exceptions from the TV or the radio parse both end here with an empty list.
            Log.e(TAG, "fetchVideos error: ${e.message}", e)
            emptyList<EpisodeItem>()
        }
    }

    // ─────────────────────────────────────────────────────────────
    // fetchSections — delega a l'API correcta segons el tipus d'ID
    // ─────────────────────────────────────────────────────────────
    override suspend fun fetchSections(homeId: String): List<Section> {
        // Home: seccions fixes
        if (homeId == "3cat") {
            // The "3cat" home is never cached itself. fetchHomeSections calls back into this
            // method for each row, and those calls use the cache.
            return fetchHomeSections()
        }
        // Read once here for the cache check below.
        val now = System.currentTimeMillis()
        // ── Cache: les seccions de vídeos esdevenen veloces la 2a vista ──
        val isVideoSection = homeId.startsWith("3cat-col-") ||
                             homeId.startsWith("3cat-front-") ||
                             homeId.startsWith("3cat-feed-")
        // Only col-, front- and feed- ids are looked up here. The programestv branch has its own
        // lookup keyed by programType.
        if (isVideoSection) {
            val cached = sectionCache[homeId]
            // An entry is served only while it is younger than CACHE_TTL_MS. A fresh empty list is
            // never found here, because cacheSections does not store empty lists.
            if (cached != null && now - (sectionTimestamps[homeId] ?: 0L) < CACHE_TTL_MS) {
                return cached
            }
        }

        // ── Pel·lícules: API /videos filtrada per tipus de format ────────
        if (homeId == "3cat-pellicules") {
            // This branch does not store its result, so every call for "3cat-pellicules" makes a
            // new request.
            return fetchVideoSections(
                "https://api.3cat.cat/videos?_format=json&format_contingut=PUF_PEL&ordre=data_publicacio" +
                "&items_pagina=100&pagina=1&sdom=img&version=2.0&master=yes" +
                "&perfils_extra=imatges_minim_master"
            )
        }

        // ── /videos API — per col·leccions ────────────────────────────
        if (homeId.startsWith("3cat-col-")) {
            // "3cat-col-17610" becomes colId "17610", which is appended to "dty_colleccio" in the
            // frontal parameter.
            val colId = homeId.removePrefix("3cat-col-")
            val url = "https://api.3cat.cat/videos?_format=json&frontal=pucollecio-pucolvid-dty_colleccio$colId"               + "&origen=frontal&items_pagina=100&limit_items=100&pagina=1&sdom=img&version=2.0&cache=90&https=true&master=yes&perfils_extra=imatges_minim_master"
            val sections = fetchVideoSections(url)
            cacheSections(homeId, sections)
            return sections
        }

        // ── Feeds (rànquings) - API /videos amb feed ───────────────
        if (homeId.startsWith("3cat-feed-")) {
            // The feed id is passed through unchanged, with origen=rankings.
            val feedId = homeId.removePrefix("3cat-feed-")
            val url = "https://api.3cat.cat/videos?_format=json&feed=$feedId&origen=rankings&items_pagina=100&pagina=1&sdom=img&version=2.0&master=yes"
            val sections = fetchVideoSections(url)
            cacheSections(homeId, sections)
            return sections
        }

        // ── Resta d'IDs: catàleg de programes per tipologia (API /programestv) ───────
        val isNavContent = !homeId.startsWith("3cat-front-")
        if (isNavContent) {

            // Every id other than the two listed maps to PTVC_PROGRAMA, so all of those ids share
            // one cache entry.
            val programType = when (homeId) {
                "3cat-series"     -> "PTVC_SERIE"
                "3cat-pellicules" -> "PTVC_PELLICULA"
                else              -> "PTVC_PROGRAMA"
            }

            // Check in-memory cache for programType
            val now = System.currentTimeMillis()
            // Keyed by programType rather than homeId, so different ids that resolve to the same
            // tipologia reuse one list.
            val cached = sectionCache[programType]
            if (cached != null && now - (sectionTimestamps[programType] ?: 0L) < CACHE_TTL_MS) {
                return cached
            }

            try {
                val url = "https://api.3cat.cat/programestv?_format=json&tipologia=$programType&sdom=img&version=2.0&master=yes"
                val body = httpGet(url) ?: return emptyList()
                val resp = JSONObject(body).optJSONObject("resposta") ?: return emptyList()
                val items = resp.optJSONObject("items") ?: return emptyList()
                // This catalogue arrives grouped by letter: items.lletra is an array of groups,
                // and each group holds its own "item" array.
                val lletra = items.optJSONArray("lletra") ?: return emptyList()

                val vodItems = mutableListOf<VodItem>()
                for (j in 0 until lletra.length()) {
                    val groupObj = lletra.optJSONObject(j) ?: continue
                    val itemsJson = groupObj.optJSONArray("item") ?: continue
                    for (k in 0 until itemsJson.length()) {
                        val item = itemsJson.optJSONObject(k) ?: continue
                        val itemId = item.optLong("id", 0L)
                        val title  = item.optString("titol", "").trim()
                        if (itemId == 0L || title.isEmpty()) continue

                        val desc = item.optString("entradeta", "").trim()
                        val imatges = when (val imgVal = item.opt("imatges")) {
                            is JSONArray  -> imgVal as JSONArray
                            is JSONObject -> (imgVal as JSONObject).optJSONArray("imatge") ?: null
                            else          -> null
                        }

                        // The landscape image, 1014x570 or else 326x184. It decides below whether
                        // the entry is kept at all.
                        var linke = pickImageByMida(imatges, "1014x570", "326x184")
                        var poster = pickImageByRelName(imatges, "IMG_POSTER")
                        if (poster.isEmpty()) poster = pickImageByMida(imatges, "288x422", "326x184")

                        val domain = item.optString("domini", "")
                        // Programmes with no landscape image, or with domini "PUS3", are skipped.
                        if (linke.isEmpty() || domain == "PUS3") continue

                        // Detectar nou (etiqueta 3cat ETPROGESTREN o data < 14 dies)
                        var isNew = false
                        val etiquetes = item.optJSONArray("etiquetes")
                        for (e in 0 until (etiquetes?.length() ?: 0)) {
                            // An ETPROGESTREN tag marks the programme as new, without looking at
                            // its date.
                            if (etiquetes?.optJSONObject(e)?.optString("id", "") == "ETPROGESTREN") {
                                isNew = true; break
                            }
                        }
                        if (!isNew) {
                            val dataPub = item.optString("data_publicacio", "")
                            val ms = parseDateMillis(dataPub)
                            // 14 × 24 × 3600 × 1000 = 1,209,600,000 ms. An unknown date (0) never
                            // counts as new.
                            if (ms > 0 && System.currentTimeMillis() - ms < 14L * 24 * 3600 * 1000) isNew = true
                        }

                        // imageUrl prefers the portrait poster, while the VodItem field named
                        // poster always gets the landscape image.
                        vodItems.add(
                            VodItem(
                                id = itemId.toString(), title = title,
                                imageUrl    = poster.ifEmpty { linke },
                                type    = "PROGRAM",
                                detailId    = itemId.toString(), 
                                description = desc,
                                isNew       = isNew,
                                poster     = linke
                            )
                        )
                    }
                }

                android.util.Log.d(TAG, "fetchSections: ${vodItems.size} programes (de 1284 totals)")
                val result = if (vodItems.isNotEmpty()) listOf(Section("", vodItems)) else emptyList()
                // Written directly rather than through cacheSections, so an empty list is also
                // kept for the full TTL.
                sectionCache[programType] = result
                sectionTimestamps[programType] = System.currentTimeMillis()
                return result

            } catch (e: Exception) {
                // On an exception nothing is cached, so the next call tries again.
                Log.e(TAG, "fetchSections error: ${e.message}", e)
                return emptyList()
            }
        }

        // Frontals d'esports/programes fan servir l'endpoint /tot; la resta /programestv
        val frontalId = homeId.removePrefix("3cat-front-")
        // For example, "trescat-tresplespo-progdwapp" contains "espo" and uses /tot.
        // "trescat-tresinfant-prodeswapp" contains neither substring and uses /programestv.
        val useTotEndpoint = frontalId.contains("espo") ||
                             frontalId.contains("prog")

        // %s takes the frontal id and %d the page number, both filled in by String.format below.
        val endpoint = if (useTotEndpoint)
            "https://api.3cat.cat/tot?_format=json&agrupar=false&frontal=%s" +
            "&origen=frontal&items_pagina=100&pagina=%d&sdom=img&version=2.0&master=yes"
        else
            "https://api.3cat.cat/programestv?_format=json&agrupar=false&frontal=%s" +
            "&origen=frontal&items_pagina=100&pagina=%d&sdom=img&version=2.0&master=yes"

        return try {
            val items = mutableListOf<VodItem>()
            var page = 1; var totalPages = 1
            do {
                val url  = String.format(endpoint, frontalId, page)
                // A failed request or a reply with no "resposta" ends paging and keeps the items
                // already gathered.
                val body = httpGet(url); val resp = body?.let { JSONObject(it) }?.optJSONObject("resposta") ?: break
                // total_pagines comes from page 1 only.
                if (page == 1) totalPages = resp.optJSONObject("paginacio")?.optInt("total_pagines", 1) ?: 1
                val itemsJson = resp.optJSONObject("items")?.optJSONArray("item") ?: break
                for (i in 0 until itemsJson.length()) {
                    val obj = itemsJson.optJSONObject(i) ?: continue
                    val id  = obj.optLong("id", 0L); val titol = obj.optString("titol", "").trim()
                    if (id == 0L || titol.isEmpty()) continue
                    val imatges = when (val imgVal = obj.opt("imatges")) {
                                        is JSONArray  -> imgVal as JSONArray
                                        is JSONObject -> (imgVal as JSONObject).optJSONArray("imatge") ?: null
                                        else          -> null
                                    }
                    // The landscape order is 1014x570, then any mida containing "MASTER"
                    // (case-insensitive), then the IMATGE_169 rel_name.
                    var landscape = pickImageByMida(imatges, "1014x570", "MASTER")
                    if (landscape.isEmpty()) landscape = pickImageByRelName(imatges, "IMATGE_169")
                    var poster = pickImageByRelName(imatges, "IMG_POSTER")
                    if (poster.isEmpty()) poster = pickImageByMida(imatges, "288x422", "326x184")
                    // Programmes with neither a landscape nor a portrait image are skipped.
                    if (landscape.isEmpty() && poster.isEmpty()) continue
                    // imageUrl prefers the portrait, and the field named poster prefers the
                    // landscape. Each falls back to the other.
                    items.add(VodItem(
                        id = id.toString(), title = titol, imageUrl = poster.ifEmpty { landscape }, type = "PROGRAM", detailId = id.toString(),
                        description = obj.optString("entradeta", "").trim(),
                        poster     = landscape.ifEmpty { poster }
                    ))
                }
                // Paging stops at page 5 even when total_pagines is larger. With 8 pages, only
                // pages 1 to 5 are requested.
                page++
            } while (page <= totalPages && page <= 5) // màxim 5 pàgines
            android.util.Log.d(TAG, "fetchFrontalPrograms($frontalId): ${items.size} programes ($totalPages pàgines)")
            val result = if (items.isNotEmpty()) listOf(Section("", items)) else emptyList()
            // Goes through cacheSections, so an empty frontal result is not cached.
            cacheSections(homeId, result)
            result
        } catch (e: Exception) { Log.e(TAG, "fetchFrontalPrograms error: ${e.message}", e); emptyList<Section>() }
    }

    // ─────────────────────────────────────────────────────────────
    // resolveStreamUrl — obté URL de manifest del media API
    // ─────────────────────────────────────────────────────────────
    override suspend fun resolveStreamUrl(assetId: String): StreamSource? {
        return try {
            val url  = "https://api-media.3cat.cat/pvideo/media.jsp?media=video" +
                       "&versio=vast&idint=$assetId&profile=pc_3cat&format=dm"
            // A failed request gives null, meaning no playable stream.
            val body = httpGet(url) ?: return null
            // Each entry of media.url is expected to carry a "label", a "file" URL and an optional
            // "active" flag.
            val urls = JSONObject(body).optJSONObject("media")?.optJSONArray("url") ?: return null
            // Preferir DASH
            for (i in 0 until urls.length()) {
                val obj = urls.optJSONObject(i) ?: continue
                val label = obj.optString("label", ""); val file = obj.optString("file", "")
                // "active" counts as true when the key is missing, so only an explicit false
                // excludes an entry.
                val active = obj.optBoolean("active", true)
                // The first pass returns the first active entry whose label contains "DASH"
                // (case-sensitive).
                if (label.contains("DASH") && file.isNotEmpty() && active) {
                    Log.d(TAG, "resolveStreamUrl($assetId): DASH → $file")
                    return StreamSource("dash", file)
                }
            }
            // Fallback: primera entrada activa
            for (i in 0 until urls.length()) {
                val obj  = urls.optJSONObject(i) ?: continue
                val file = obj.optString("file", ""); val active = obj.optBoolean("active", true)
                // The second pass runs only when no DASH-labelled entry qualified, and takes the
                // first active entry with a file.
                if (file.isNotEmpty() && active) {
                    // The type is inferred from the extension. A file ending ".mpd" is dash, and
                    // any other file, such as one ending ".m3u8", is treated as hls.
                    val type = if (file.endsWith(".mpd")) "dash" else "hls"
                    Log.d(TAG, "resolveStreamUrl($assetId): fallback $type → $file")
                    return StreamSource(type, file)
                }
            }
            // Reached only when no entry is both active and non-empty.
            Log.e(TAG, "resolveStreamUrl($assetId): no URL activa trobada"); null
        } catch (e: Exception) { Log.e(TAG, "resolveStreamUrl error: ${e.message}", e); null }
    }

    // ─────────────────────────────────────────────────────────────
    // fetchHomeSections — seccions fixes de la home, cadascuna
    // amb fins a 12 items de la seva categoria
    // ─────────────────────────────────────────────────────────────
    private suspend fun fetchHomeSections(): List<Section> {
        // Each row shows its label and draws its items from fetchSections with fetchId, so rows
        // reuse the one-hour section cache.
        val homeCats = listOf(
            HomeCategoryDef(label = "Novetats sèries", fetchId = "3cat-front-trescat-tresplseri-novetatswp"),
            HomeCategoryDef(label = "Pel·lícules", fetchId = "3cat-col-17610"),
            HomeCategoryDef(label = "Comèdies", fetchId = "3cat-front-trescat-tresplseri-comedia"),
            HomeCategoryDef(label = "Esports", fetchId = "3cat-front-trescat-tresplespo-progdwapp"),
            HomeCategoryDef(label = "Música", fetchId = "3cat-col-30230"),
            HomeCategoryDef(label = "Drama", fetchId = "3cat-front-trescat-tresplseri-drama"),
            HomeCategoryDef(label = "SX3 Infantil",      fetchId = "3cat-front-trescat-tresinfant-prodeswapp"),
            HomeCategoryDef(label = "EVA Joves",         fetchId = "3cat-front-trescat-tresjoves-prodeswapp"),
        )

        // The rows are fetched one after another in list order. A row whose fetch gives no items
        // is dropped, and each kept row is cut to its first 12 items.
        val sections = homeCats.mapNotNull { cat ->
            val items = fetchSections(cat.fetchId).firstOrNull()?.programs ?: emptyList()
            if (items.isNotEmpty()) Section(cat.label, items.take(12)) else null
        }
        android.util.Log.d(TAG, "fetchHomeSections: ${sections.size} seccions carregades")
        return sections
    }
}

/** A category of 3Cat's home: its id, label, the catalogue it is drawn from, and whether it lists subcategories. */
private data class CategoryDef(val id: String, val label: String, val fetchId: String, val useFirstItemImage: Boolean)

/** A titled row of 3Cat's home and the catalogue it is drawn from. */
private data class HomeCategoryDef(val label: String, val fetchId: String)
