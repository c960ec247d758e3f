package unnamed

import android.util.Log

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.Objects
import java.util.regex.Pattern

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object RtveVodRepository : ProviderApi {

    private const val TAG = "RtveMobileVod"
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .followRedirects(true)
        .connectTimeout(15L, TimeUnit.SECONDS)
        .readTimeout(20L, TimeUnit.SECONDS)
        .build()
    val sectionTitles = setOf(

        "nuestro cine internacional favorito",
        "esto es en play",
        "series para engancharte",
        "la vida sin música sería un error",
        "próximos estrenos",
        "el cine que somos",
        "para los peques de la casa",
        "cine club play",
        "mujeres que inspiran",
        "nuestros videopodcasts",
        "true crime",
        "imparables",
        "documentales que tienes que ver",
        "series que puedes ver gratis y no lo sabías",
        "lo último de la tele",
        "universo play",
        "¡última oportunidad!",

        "nuevas series para nostálgicos",
        "series míticas",
        "si te invade la nostalgia"
    )

    /** The items of each collection of the index, as fetchSections kept them (duplicates dropped). */
    val sectionCache = HashMap<String, List<VodItem>>()

    /** The group's index (its id), a collection's items from fetchSections' cache, or fetched. */
    override suspend fun loadItems(url: String, tipo: String?): List<VodItem> =
        sectionCache[url] ?: if (url.startsWith("http")) parseCollectionForSection(url, tipo) else super.loadItems(url, tipo)

    fun parseProgramCollections(json: String): List<EpisodeItem> {
        return try {
            val root  = JSONObject(json)
            val page  = root.optJSONObject("page") ?: return emptyList()
            val items = page.optJSONArray("items") ?: return emptyList()
            val collections = mutableListOf<EpisodeItem>()
            for (i in 0 until items.length()) {
                val parentItem       = items.getJSONObject(i)
                val ciArr            = parentItem.optJSONArray("collectionItems") ?: continue
                for (j in 0 until ciArr.length()) {
                    val ci = ciArr.getJSONObject(j)
                    val id = ci.optString("id", "")
                    if (id.isEmpty()) continue
                    val name          = ci.optString("name", "")
                    if (name.isEmpty()) continue
                    // The image falls back through the artwork fields in this order. An empty
                    // string means none was present.
                    val thumb         = ProgramMoviesFragment.optNonEmptyString("imgCol", ci)
                        ?: ProgramMoviesFragment.optNonEmptyString("imgBackground", ci)
                        ?: ProgramMoviesFragment.optNonEmptyString("imgPoster", ci)
                        ?: ProgramMoviesFragment.optNonEmptyString("imgPortada", ci)
                        ?: ""
                    val (sn, en)      = parseSeasonEpisode(name)
                    // An entry counts as an episode only when both season and episode are found.
                    // Otherwise it is treated as a series.
                    val isEpisode     = sn != null && en != null
                    val type          = if (isEpisode) "EPISODE" else "SERIES"
                    // The "P:" prefix makes fetchVideos query the program endpoint for this entry.
                    val programId     = "P:$id"
                    collections.add(EpisodeItem(
                        id            = programId,
                        title         = name,
                        description   = ci.optString("description", ""),
                        imageUrl      = thumb,
                        duration      = 0L,
                        ageRange      = ci.optString("ageRange", "").takeIf { it.isNotEmpty() },
                        dateOfEmission = 0L,
                        type          = type,
                        seasonNumber  = sn,
                        episodeNumber = en
                    ))
                }
            }
            collections
        } catch (e: Exception) {
            Log.e(TAG, "parseProgramsAsVideos failed: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * The formats are tried in order, and the first that parses wins. Text that none of them
     * accept returns 0, which sorts last under a newest-first ordering. Parsing uses the device's
     * default time zone.
     */
    fun parseDate(dateStr: String): Long {
        // New SimpleDateFormat instances are made on each call. The class is not thread-safe, and
        // this can run inside the parallel section fetches.
        val formats = listOf(
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US),
            SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).apply { isLenient = false },
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        )
        for (format in formats) {
            try {
                return format.parse(dateStr)?.time ?: 0L
            } catch (e: Exception) {
                continue
            }
        }
        return 0L
    }

    /**
     * Takes the first "NxM" in the title: "Capítulo 3x12" gives (3, 12). With no match, both
     * values are null. A number too large for Int also becomes null.
     */
    fun parseSeasonEpisode(title: String): Pair<Int?, Int?> {
        val pattern = Pattern.compile("(\\d+)x(\\d+)")
        val matcher = pattern.matcher(title)
        return if (matcher.find()) {
            Pair(
                matcher.group(1)?.toIntOrNull(),
                matcher.group(2)?.toIntOrNull()
            )
        } else {
            Pair(null, null)
        }
    }

    fun parseVideos(json: String): List<EpisodeItem> {
        return try {
            Log.d(TAG, "parseVideos: START, json length=${json.length}")
            val root  = JSONObject(json)
            val page = root.optJSONObject("page")
            if (page == null) {
                Log.e(TAG, "parseVideos: no 'page' in root, returning empty")
                return emptyList()
            }
            val items = page.optJSONArray("items")
            if (items == null) {
                Log.e(TAG, "parseVideos: no 'items' in page, returning empty")
                return emptyList()
            }

            val videos = mutableListOf<EpisodeItem>()
            Log.d(TAG, "parseVideos: ${items.length()} items")
            for (i in 0 until items.length()) {
                val item = items.getJSONObject(i)
                val itemsArray = item.optJSONArray("collectionItems")
                if (itemsArray == null) {
                    continue
                }
                Log.d(TAG, "  item[$i]: ${itemsArray.length()} collectionItems")
                // Iterar collectionItems y extraer videos reales
                for (j in 0 until itemsArray.length()) {
                    val ci = itemsArray.getJSONObject(j)
                    // Entries without lastMultimedia have no playable video and are skipped.
                    val fm = ci.optJSONObject("lastMultimedia")
                    if (fm == null) {
                        continue
                    }
                    val id = fm.optString("id", "")
                    if (id.isEmpty()) {
                        continue
                    }
                    val hasDRM = fm.optBoolean("hasDRM", false)
                    if (hasDRM) {
                        continue
                    }
                    Log.d(TAG, "    ✓ ADDING ci[$j]: $id - ${fm.optString("title", "")}")
                    ci.optString("name", "") ; ci.optString("description", "")
                    parseDate(fm.optString("publicationDate", ""))
                    ci.optString("ageRange", "")
                    val previewsFm   = fm.optJSONObject("previews")
                    val previewsCi   = ci.optJSONObject("previews")
                    // Preferir fm.previews (imagen del episodio específico)
                    val image = previewsFm?.let { ProgramMoviesFragment.optNonEmptyString("horizontal", it) }
                        ?: previewsCi?.let { ProgramMoviesFragment.optNonEmptyString("horizontal", it) }
                        ?: previewsFm?.let { ProgramMoviesFragment.optNonEmptyString("vertical", it) }
                        ?: previewsCi?.let { ProgramMoviesFragment.optNonEmptyString("vertical", it) }
                        ?: ProgramMoviesFragment.optNonEmptyString("imgCol",   ci)
                        ?: ""
                    // Falls back to the collection entry's name when the video has no title.
                    val title = fm.optString("title", ci.optString("name", ""))
                    val (sn, en) = parseSeasonEpisode(title)
                    videos.add(EpisodeItem(
                        id             = id,
                        title          = title,
                        description    = fm.optString("description", ""),
                        imageUrl       = image,
                        duration       = fm.optLong("duration", 0L),
                        ageRange       = ci.optString("ageRange", "").takeIf { it.isNotEmpty() },
                        dateOfEmission = parseDate(fm.optString("publicationDate", "")),
                        type           = "EPISODE",
                        seasonNumber   = sn,
                        episodeNumber  = en
                    ))
                }
            }
            // Newest first. Items whose date failed to parse (0) go to the end.
            videos.sortedByDescending { it.dateOfEmission }
        } catch(e: Exception) {
            Log.e(TAG, "parseVideos failed: ${e.message}", e)
            emptyList()
        }
    }



    fun parseProgramVideos(json: String): List<EpisodeItem> {
        return try {
            val root  = JSONObject(json)
            val page = root.optJSONObject("page")   ?: return emptyList()
            val items = page.optJSONArray("items")  ?: return emptyList()
            val videos = mutableListOf<EpisodeItem>()
            for (i in 0 until items.length()) {
                val item = items.getJSONObject(i)
                val id     = item.optString("id", "")
                if (id.isEmpty()) continue
                // DRM-protected videos are left out of program listings.
                val hasDRM = item.optBoolean("hasDRM", false)
                if (hasDRM) continue

                val duration   = item.optLong("duration", 0L)
                val previews = item.optJSONObject("previews")
                val image      = previews?.let { ProgramMoviesFragment.optNonEmptyString("horizontal", it) }
                    ?: previews?.let { ProgramMoviesFragment.optNonEmptyString("vertical", it)   }
                    ?: ""
                val title = item.optString("title", "")
                val (sn, en) = parseSeasonEpisode(title)
                videos.add(EpisodeItem(
                    id             = id,
                    title          = title,
                    description    = item.optString("description", ""),
                    imageUrl       = image,
                    duration       = duration,
                    ageRange       = item.optString("ageRange", "")
                        .takeIf { it.isNotEmpty() },
                    dateOfEmission = parseDate(item.optString("publicationDate", "")),
                    type           = "EPISODE",
                    seasonNumber   = sn,
                    episodeNumber  = en
                ))
            }
            // Más recientes primero
            videos.sortedByDescending { it.dateOfEmission }
        } catch(e: Exception) {
            Log.e(TAG, "parseVideosDirect failed: ${e.message}", e)
            emptyList()
        }
    }

    fun parseCollectionForSection(sectionUrl: String, tipo: String?): List<VodItem> {
        return try {
            Log.d("VodParse", "parseCollectionForSection: url=$sectionUrl tipo=$tipo")

            val request = Request.Builder()
                    .url(sectionUrl)
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36")
                .build()
            val r = httpClient.newCall(request).execute()
            if (!r.isSuccessful) {
                Log.e("VodParse", "HTTP ${r.code} for $sectionUrl")
                r.close()
                return emptyList()
            }

            val body     = r.body?.string() ?: return emptyList()
            val root  = JSONObject(body)
            val page = root.optJSONObject("page")   ?: return emptyList()
            val pageItems = page.optJSONArray("items") ?: return emptyList()
            Log.d("VodParse", "items.length=${pageItems.length()}")
            val results  = mutableListOf<VodItem>()

            // One set covers both video ids and program ids within a section. A program whose id
            // equals an earlier video id is therefore skipped.
            val seenVideos = mutableSetOf<String>()
            for (i in 0 until pageItems.length()) {
                val pageItem  = pageItems.getJSONObject(i)
                val ciArr = pageItem.optJSONArray("collectionItems") ?: continue
                Log.d("VodParse", "  item[$i] collectionItems=${ciArr.length()}")
                for (j in 0 until ciArr.length()) {
                    val ci    = ciArr.getJSONObject(j)
                    val ciId = ci.optString("id", "")
                    val name = ci.optString("name", "")
                    // has() alone is true when the value is JSON null, so isNull is checked as
                    // well. A null lastMultimedia then gets the program path instead of the video
                    // path.
                    val hasLm    = ci.has("lastMultimedia") && !ci.isNull("lastMultimedia")
                    val fm     = if (hasLm) ci.optJSONObject("lastMultimedia") else null
                    val isDRM = fm?.optBoolean("hasDRM", false) ?: false
                    val isApaisado = tipo?.contains("ColeccionApaisado") == true
                    // "Poster" or "Super" in tipo marks a poster-style collection. For these,
                    // lastMultimedia is ignored and every entry becomes a PROGRAM, and DRM entries
                    // are kept.
                    val isColeccion = tipo?.contains("Poster", ignoreCase = true) == true || tipo?.contains("Super", ignoreCase = true) == true

                    Log.d("VodParse", "    ci[$j] id=$ciId name=$name hasLm=${fm != null} hasDRM=$isDRM isPoster=$isColeccion")

                    // DRM videos are dropped only when the entry would be played as a video. In
                    // poster collections the entry links to a program page instead.
                    if (isDRM && !isColeccion) {
                        Log.d("VodParse", "    → SKIP DRM (video)")
                        continue
                    }
                    Log.d("VodParse", "    isPoster=$isColeccion isApaisado=$isApaisado")

                    if (fm != null && !isColeccion) {
                        val videoId = fm.optString("id", "")
                        if (videoId.isEmpty()) { Log.d("VodParse", "    → SKIP empty videoId"); continue }
                        if (!seenVideos.add(videoId)) { Log.d("VodParse", "    → SKIP duplicate video $videoId"); continue }
                        Log.d("VodParse", "    → VIDEO $videoId")
                        val title          = fm.optString("title", name)
                        val previews = fm.optJSONObject("previews")
                        // Landscape ("ColeccionApaisado") sections prefer the imgPortada2 and
                        // imgPortada art. Other sections try imgCol first. Both fall back to the
                        // previews, then to an empty string.
                        val image      = if (!isApaisado) ProgramMoviesFragment.optNonEmptyString("imgCol",   ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgBackground", ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgPoster",     ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgPortada",    ci)
                            ?: previews?.let { ProgramMoviesFragment.optNonEmptyString("horizontal", it) }
                            ?: previews?.let { ProgramMoviesFragment.optNonEmptyString("vertical",   it) }
                            ?: ""
                        else ProgramMoviesFragment.optNonEmptyString("imgPortada2", ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgPortada",  ci)
                            ?: previews?.let { ProgramMoviesFragment.optNonEmptyString("horizontal", it) }
                            ?: previews?.let { ProgramMoviesFragment.optNonEmptyString("vertical",   it) }
                            ?: ""
                        val description = fm.optString("description", "")
                        val duration    = fm.optLong("duration", 0L)
                        // JSON nulls are turned into "" explicitly. Without this, optString would
                        // return the text "null".
                        val dateStr     = if (fm.isNull("dateOfEmission"))
                            "" else fm.optString("dateOfEmission", "")
                        val expiry      = if (fm.isNull("expirationDate"))
                            "" else fm.optString("expirationDate", "")
                        val poster = ProgramMoviesFragment.optNonEmptyString("imgPortada2", ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgPortada",  ci)
                            ?: ""
                        results.add(VodItem(
                            id              = videoId,
                            title           = title,
                            imageUrl        = image,
                            type            = "VIDEO",
                            description     = description,
                            duration        = duration,
                            emissionDate    = dateStr,
                            expirationDate  = expiry,
                            poster          = poster
                        ))
                    } else if (ciId.isNotEmpty()) {
                        if (!seenVideos.add(ciId)) { Log.d("VodParse", "    → SKIP duplicate $ciId"); continue }
                        Log.d("VodParse", "    → PROGRAM P:$ciId ($name)")
                        val title          = name
                        val image      = if (isColeccion) ProgramMoviesFragment.optNonEmptyString("imgPoster2",  ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgPoster",   ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgCol",      ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgPortada",  ci)
                            ?: ""
                        else ProgramMoviesFragment.optNonEmptyString("imgCol",        ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgBackground", ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgPoster",    ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgPortada",   ci)
                            ?: ""
                        // publicationDate is read only from lastMultimedia, so entries without one
                        // are never marked recent.
                        val lastDateStr = fm?.let { ProgramMoviesFragment.optNonEmptyString("publicationDate", it) } ?: ""
                        // Recent means published within the last 3 days: 3 × 24 × 60 × 60 × 1000 =
                        // 259,200,000 ms. A date that fails to parse gives 0 and is excluded by
                        // the it > 0 check.
                        val isRecent    = lastDateStr.isNotEmpty() &&
                                parseDate(lastDateStr).let { it > 0 && System.currentTimeMillis() - it < 3 * 24 * 60 * 60 * 1000L }

                        val description = ci.optString("description", "")
                        val poster      = ProgramMoviesFragment.optNonEmptyString("imgPortada2", ci)
                            ?: ProgramMoviesFragment.optNonEmptyString("imgPortada",  ci)
                            ?: ""

                        // The "P:" prefix routes this id through the program endpoint when
                        // fetchVideos is called with it.
                        results.add(VodItem(
                            id          = "P:$ciId",
                            title       = title,
                            imageUrl    = image,
                            type        = "PROGRAM",
                            description = description,
                            poster      = poster,
                            isNew       = isRecent
                        ))
                    } else {
                        Log.d("VodParse", "    → SKIP (no ciId, no lm or isPoster+noId)")
                    }
                }
            }
            Log.d("VodParse", "parseCollectionForSection RESULT: ${results.size} items")
            results

        } catch (e: Exception) {
            Log.e("VodParse", "parseCollectionForSection EXCEPTION: ${e.message}", e)
            emptyList()
        }
    }

    suspend fun fetchEmptyPage(query: String?): List<VodItem> = emptyList()

    override suspend fun fetchVideos(provId: String): List<EpisodeItem> {
        // The prefix picks both the endpoint and the parser that handles its response. Ids with no
        // known prefix are treated as raw collection ids. Each request asks for at most 200
        // entries.
        val (endpoint, pathType) = when {
            provId.startsWith("P:") ->
                Pair(
                    "https://api.rtve.es/api/programas/" +
                            provId.removePrefix("P:") + "/videos.json?size=200",
                    "PROGRAM"
                )
            provId.startsWith("PCOLL:") ->
                Pair(
                    "https://api.rtve.es/api/collection/" +
                            provId.removePrefix("PCOLL:") + ".json?size=200",
                    "PROG_COLLECTION"
                )
            else ->
                Pair(
                    "https://api.rtve.es/api/collection/" +
                            provId + ".json?size=200",
                    "COLLECTION"
                )
        }
        Log.d(TAG, "fetchVideos($provId) → $pathType: $endpoint")
        return try {
            val request = Request.Builder()
                    .url(endpoint)
                    .header(
                        "User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                                "AppleWebKit/537.36 (KHTML, like Gecko) " +
                                "Chrome/119.0.0.0 Safari/537.36"
                    )
                    .build()
            val r = httpClient.newCall(request).execute()
            if (!r.isSuccessful) {
                Log.e(TAG, "fetchVideos($provId) failed: ${r.code}")
                r.close()
                return emptyList()
            }
            val body = r.body?.string() ?: return emptyList()
            // Each endpoint returns a different JSON shape. PROGRAM pages list videos directly in
            // items, and the other two nest their entries under collectionItems.
            val videos = when {
                pathType == "PROGRAM" ->
                    parseProgramVideos(body)
                pathType == "PROG_COLLECTION" ->
                    parseProgramCollections(body)
                else ->
                    parseVideos(body)
            }
            Log.d(TAG, "fetchVideos($provId) found ${videos.size} videos")
            videos

        } catch (e: Exception) {
            Log.e(TAG, "fetchVideos EXCEPTION: ${e.javaClass.simpleName}: ${e.message}")
            e.printStackTrace()
            emptyList()
        }
    }

    override suspend fun fetchSections(url: String): List<Section> {
        return try {
            Log.d(TAG, "fetchSections: START")
            val request  = Request.Builder()
                    .url("https://www.rtve.es/play/index_apps.json")
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36")
                .build()
            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                Log.e(TAG, "fetchSections failed: ${response.code}")
                response.close()
                return emptyList()
            }
            val json = response.body?.string() ?: return emptyList()
            val root = JSONObject(json)
            val rows = root.optJSONArray("rows") ?: return emptyList()
            val allCollections = mutableListOf<VodItem>()
            // ── Paso 1: filtrar secciones válidas ────────────────────────
            val seenUrl = mutableSetOf<String>()
            for (i in 0 until rows.length()) {
                val row        = rows.getJSONObject(i)
                val moduleType = row.optString("moduleType", "")
                val urlContent = row.optString("urlContent", "")
                val tipo       = row.optString("tipo", "")
                val titleRaw   = if (row.isNull("title")) "" else row.optString("title", "")
                val isCollection = moduleType == "Collection"
                val hasUrl       = urlContent.isNotEmpty()
                val isColeccion  = tipo.startsWith("Coleccion", true) || tipo.startsWith("Collection", true)
                val isSuperDest  = tipo.equals("ColeccionSuperDestacado", true)
                // The title must match one of sectionTitles after lowercasing and trimming, so a
                // new section is shown only once its lowercase title is added to that set.
                val titleMatches = titleRaw.isNotBlank() && sectionTitles.contains(titleRaw.lowercase().trim())
                // A row is kept only when it is a Collection module with a URL, its tipo starts
                // with Coleccion or Collection (ignoring case), and it is not
                // ColeccionSuperDestacado.
                if (!isCollection || !hasUrl || !isColeccion || isSuperDest || !titleMatches) {
                    Log.d(TAG, "fetchSections[$i]: skip (moduleType=$moduleType, tipo=$tipo, title=$titleRaw)")
                    continue
                }
                // Rows pointing to the same urlContent are fetched once. The first row's title and
                // tipo are the ones kept.
                if (!seenUrl.add(urlContent)) {
                    Log.d(TAG, "fetchSections[$i]: skip duplicate url $urlContent")
                    continue
                }
                Log.d(TAG, "fetchSections[$i]: adding collection '$titleRaw'")
                allCollections.add(VodItem(
                    id          = urlContent,
                    title       = titleRaw,
                    imageUrl         = "",
                    type        = "COLLECTION",
                    url         = urlContent,
                    description = Objects.requireNonNull(row.optString("description", "")),
                    tipo        = tipo
                ))
            }
            // ── Paso 2: fetchar todos los items con coroutines ───────────
            Log.d(TAG, "fetchSections: ${allCollections.size} collections, fetching all items for dedup...")
            // The cache is emptied before the parallel fetches so that only sections that survive
            // this run's dedup are left in it. A section dropped as empty never gets an entry.
            sectionCache.clear()
            // coroutineScope waits for every async fetch. awaitAll keeps the results in the same
            // order as allCollections, so the dedup below is deterministic even though the fetches
            // run in parallel.
            val allItemResults = coroutineScope {
                allCollections.map { section ->
                    async { Pair(section, parseCollectionForSection(section.url ?: "", section.tipo)) }
                }.awaitAll()
            }
            // ── Paso 3: dedup global cross-section ──────────────────────
            val globalSeenIds = mutableSetOf<String>()
            val sections      = mutableListOf<VodItem>()
            for ((section, rawItems) in allItemResults) {
                val filtered= rawItems.filter { item ->
                    val normalizedId = item.id.removePrefix("P:")
                    globalSeenIds.add(normalizedId)
                }
                if (filtered.isEmpty()) {
                    Log.d(TAG, "collection '${section.title}' → vacía tras dedup, omitida")
                    continue
                }
                sectionCache[section.url ?: ""] = filtered
                val hasRecent = filtered.any { it.isNew }
                // The first item with a poster sets the section image. If no item has one, the
                // first non-empty image is used. If neither exists, the image is left empty.
                val poster = filtered.firstOrNull { it.poster.isNotEmpty() }?.poster
                    ?: filtered.firstOrNull { it.imageUrl.isNotEmpty() }?.imageUrl
                    ?: ""
                sections.add(section.copy(
                    imageUrl     = poster,
                    contentCount = filtered.size,
                    isNew        = hasRecent
                ))
                Log.d(TAG, "collection '${section.title}' → ${filtered.size} items únicos")
            }
            // All kept sections are wrapped in a single untitled Section. If nothing survives, the
            // result is an empty list rather than an empty Section.
            if (sections.isEmpty()) emptyList()
            else listOf(Section("", sections))

        } catch(e: Exception) {
            Log.e(TAG, "fetchSections error: ${e.message}", e)
            emptyList()
        }
    }

    override suspend fun resolveStreamUrl(videoId: String): StreamSource? {
        Log.d("ResolveStream", "resolveStreamUrl($videoId)")
        // The stream resolver takes a numeric id. Program ids like "P:123" or other non-numeric
        // input return null before any network call.
        val videoIdLong = videoId.toLongOrNull() ?: run {
            Log.e("ResolveStream", "videoId '$videoId' no es Long → null")
            return null
        }
        val hlsUrl = RtveProvider.resolveStreamUrl(videoIdLong)
        Log.d("ResolveStream", "hlsUrl=$hlsUrl")
        if (hlsUrl == null) return null

        // Fetchar Widevine URL de la API de tokens
        val widevineUrl = try {
            val request = Request.Builder()
                    .url("https://api.rtve.es/api/token/$videoId")
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36")
                .build()
            val response = httpClient.newCall(request).execute()
            if (response.isSuccessful) {
                response.body?.string()?.let { json ->
                    JSONObject(json).optString("widevineURL", "").takeIf { it.isNotEmpty() }
                }
            } else {
                response.close()
                null
            }
        } catch (e: Exception) {
            Log.w("ResolveStream", "fetchWidevineLicense failed: ${e.message}"); null
        }
        Log.d("ResolveStream", "widevineUrl=$widevineUrl")
        return StreamSource(
            if (hlsUrl.contains(".m3u8")) "hls" else "dash",
            hlsUrl,
            widevineUrl
        )
    }
}
