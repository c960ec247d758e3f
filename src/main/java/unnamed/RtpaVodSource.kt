/*
 * Fetches video-on-demand data from a remote JSON API over one shared OkHttp client and maps it
 * into the app's section, episode and stream types. fetchSections reads the programme catalog into
 * a single untitled section. fetchVideos lists one programme's episodes and records, for each
 * episode id, the programme it came from. resolveStreamUrl relies on that record, so fetchVideos
 * for the programme has to run first, and it then downloads the same listing again and returns the
 * matching episode's URL. Request failures, HTTP errors and parse errors are logged and turn into
 * an empty list or null rather than an exception.
 */
package unnamed

import android.text.Html
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

object RtpaVodSource : ProviderApi {

    private val client = OkHttpClient.Builder()
        .followRedirects(true)
        .connectTimeout(15L, TimeUnit.SECONDS)
        .readTimeout(20L, TimeUnit.SECONDS)
        .build()
    /**
     * Maps episode id to programme id, filled by fetchVideos and read by resolveStreamUrl. A
     * repeated episode id keeps the latest programme, and entries are not removed here.
     */
    private val episodeProgramIds = mutableMapOf<String, String>()

    /**
     * Blocking GET that yields the body text, or null on a non-2xx status, a missing body or any
     * exception, each of which is logged.
     */
    private fun httpGet(url: String): String? {
        return try {
            val request = Request.Builder().url(url).build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                Log.e("RtpaVod", "HTTP ${response.code} → $url")
                // The failure branch returns before response.use, so it closes the response
                // itself.
                response.close()
                return null
            }
            response.use { it.body?.string() }
        } catch (e: Exception) {
            Log.e("RtpaVod", "GET $url: ${e.message}")
            null
        }
    }

    override suspend fun fetchSections(id: String): List<Section> {
        return try {
            val body = httpGet("https://www.rtpa.es/json/vod_programas.json")
                ?: return emptyList()
            // The catalog's VOD field is an array of arrays of programme objects, flattened here
            // in order.
            val arrays = JSONObject(body).optJSONArray("VOD") ?: return emptyList()
            val items = mutableListOf<VodItem>()
            for (i in 0 until arrays.length()) {
                val inner = arrays.optJSONArray(i) ?: continue
                for (j in 0 until inner.length()) {
                    val obj = inner.optJSONObject(j) ?: continue
                    val programId = obj.optString("id_programa", "")
                    val label = obj.optString("nombre_programa", "").trim()
                    val imageUrl = obj.optString("url_imagen", "")
                    // A missing or non-numeric numero_prog becomes 0, so "12a" gives 0.
                    val programNumber =
                        obj.optString("numero_prog", "0").toIntOrNull() ?: 0
                    // Entries without a programme id or a non-blank name are dropped.
                    if (programId.isEmpty() || label.isEmpty()) continue
                    items.add(
                        VodItem(
                            id = programId,
                            title = label,
                            imageUrl = imageUrl,
                            type = "PROGRAM",
                            detailId = programId,
                            order = programNumber,
                            poster = imageUrl
                        )
                    )
                }
            }
            Log.d("RtpaVod", "fetchSections: ${items.size} programas")
            // All programmes go into one section with an empty title, and no programmes yields an
            // empty list instead of an empty section.
            if (items.isNotEmpty()) listOf(Section("", items)) else emptyList()
        } catch (e: Exception) {
            Log.e("RtpaVod", "fetchSections error: " + e.message, e)
            emptyList()
        }
    }

    override suspend fun fetchVideos(programId: String): List<EpisodeItem> {
        val episodes = mutableListOf<EpisodeItem>()
        try {
            // This is the same listing URL that resolveStreamUrl requests, so both see the same
            // entries.
            val body = httpGet(
                "https://www.rtpa.es/api/muestra_json_vod.php" + "?desde_web=yes&id_programa=$programId&fin=1000"
            ) ?: return emptyList()
            val array = JSONObject(body).optJSONArray("VOD") ?: return emptyList()
            // Takes the first non-empty url_imagen in the listing, used below for episodes lacking
            // their own image, or empty if none has one.
            val fallbackImage = (0 until array.length()).firstNotNullOfOrNull {
                array.optJSONObject(it)?.optString("url_imagen", "")?.takeIf { s -> s.isNotEmpty() }
            } ?: ""
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i) ?: continue
                val episodeId = obj.optString("id_vod", "")
                if (episodeId.isEmpty()) continue
                // urlVOD is preferred and url is the fallback. Entries with neither, or without
                // id_vod, are skipped and so are never cached for resolveStreamUrl.
                val streamUrl = obj.optString("urlVOD", "").ifEmpty { obj.optString("url", "") }
                if (streamUrl.isEmpty()) continue
                // Recorded for each kept episode so resolveStreamUrl can find which listing to
                // fetch again.
                episodeProgramIds[episodeId] = programId
                val label = obj.optString("titulo", "")
                val value = label.trim()
                val synopsis = obj.optString("sinopsis", "").trim()
                // Duration is read as minutes, so "45" becomes 45 * 60_000 = 2_700_000 ms in the
                // EpisodeItem below, and bad text becomes 0.
                val durationMinutes = obj.optString("duracion", "0").toLongOrNull() ?: 0L
                val season = obj.optString("temporada", "0").toIntOrNull() ?: 0
                val episode = obj.optString("capitulo", "0").toIntOrNull() ?: 0
                val programName = obj.optString("nombre_programa", "").trim()
                val emissionDate = obj.optString("fecha_emision", "")
                val creationDate = obj.optString("fecha_creacion", "")
                // A blank title, or one identical to the synopsis, is replaced: season 2 episode 5
                // gives "T.2 Cap.5", season 0 episode 3 gives "Cap.3", and otherwise the programme
                // name or "Episodio" is used.
                val contextMessage = if (value.isEmpty() || value == synopsis) {
                    when {
                        season > 0 && episode > 0 -> "T.$season Cap.$episode"
                        episode > 0 -> "Cap.$episode"
                        programName.isNotEmpty() -> programName
                        else -> "Episodio"
                    }
                } else {
                    value
                }
                // Only episodes without a season get the HTML-decoded emission text appended,
                // giving "Cap.3 · " followed by that text.
                val message = if (season == 0 && emissionDate.isNotEmpty()) {
                    "$contextMessage · ${
                        Html.fromHtml(
                            emissionDate,
                            Html.FROM_HTML_MODE_COMPACT
                        ).toString()
                    }"
                } else {
                    contextMessage
                }
                // Expects a Spanish weekday name, a comma and dd-MM-yyyy after HTML decoding, and
                // any other text, including empty, gives 0.
                val airTime = try {
                    SimpleDateFormat("EEEE, dd-MM-yyyy", Locale("es"))
                        .parse(Html.fromHtml(emissionDate, Html.FROM_HTML_MODE_COMPACT).toString())
                        ?.time ?: 0L
                } catch (e: Exception) {
                    0L
                }
                val imageUrl = obj.optString("url_imagen", "")
                    .ifEmpty { fallbackImage }
                try {
                    val createdTime =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(creationDate)?.time ?: 0L
                    if (createdTime > 0L) {
                        // Age of the episode compared with 14 days; the result is not used
                        val ageComparison = (System.currentTimeMillis() - createdTime).compareTo(1_209_600_000L)
                    }
                } catch (e: Exception) {
                }
                // Season and episode numbers of 0 are passed as null.
                episodes.add(
                    EpisodeItem(
                        id = episodeId,
                        title = message,
                        description = synopsis,
                        imageUrl = imageUrl,
                        duration = durationMinutes * 60_000L,
                        dateOfEmission = airTime,
                        type = "EPISODE",
                        seasonNumber = season.takeIf { it > 0 },
                        episodeNumber = episode.takeIf { it > 0 }
                    )
                )
            }
        } catch (e: Exception) {
            // Any parse failure discards the episodes collected so far and returns an empty list,
            // though cache entries already added stay.
            Log.e("RtpaVod", "fetchVideos error: " + e.message, e)
            return emptyList()
        }
        Log.d("RtpaVod", "fetchVideos($programId): ${episodes.size} episodios")
        return episodes
    }

    override suspend fun resolveStreamUrl(id: String): StreamSource? {
        return try {
            // Ids never returned by fetchVideos have no programme here and resolve to null without
            // a request.
            val programId = episodeProgramIds[id]
            if (programId.isNullOrEmpty()) {
                Log.e("RtpaVod", "resolveStreamUrl($id): programId no encontrado en cache")
                return null
            }
            val body = httpGet(
                "https://www.rtpa.es/api/muestra_json_vod.php" + "?desde_web=yes&id_programa=$programId&fin=1000"
            ) ?: return null
            val array = JSONObject(body).optJSONArray("VOD") ?: return null
            // Scans the fresh listing for the first entry with this id and a non-empty URL, and a
            // matching entry without a URL does not stop the scan.
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i) ?: continue
                if (obj.optString("id_vod") != id) continue
                val streamUrl = obj.optString("urlVOD", "").ifEmpty { obj.optString("url", "") }
                if (streamUrl.isNotEmpty()) {
                    Log.d("RtpaVod", "resolveStreamUrl($id): HLS fresco → $streamUrl")
                    // Every URL found is labelled "hls" without checking its format.
                    return StreamSource("hls", streamUrl)
                }
            }
            Log.e("RtpaVod", "resolveStreamUrl($id): episodio no encontrado en respuesta fresca")
            null
        } catch (e: Exception) {
            Log.e("RtpaVod", "resolveStreamUrl error: " + e.message, e)
            null
        }
    }

    suspend fun fetchCatalog(id: String): List<Section> = emptyList()
    fun fetchFilter(str: String, any: String): List<VodItem> = emptyList()

    // ── findEmptyPrograms ─────────────────────────────────────────────────────

    // Consulta los programas en bloques de 20 en paralelo y devuelve los IDs de los
    // programas sin episodios.

    /* Programmes without episodes: nothing calls it (only CanalSur's and A Galega's empty categories are checked), and its check, LoadContinuation's case 10, stays out of the build:
    suspend fun findEmptyPrograms(programs: List<VodItem>): Set<String> {
        val emptyProgramIds = LinkedHashSet<String>()
        try {
            CoroutineUtils.coroutineScope { scope ->
                for (chunk in programs.chunked(20)) {
                    val deferred = mutableListOf<Any?>()
                    for (p in chunk) {
                        val async = Coroutines.async(scope, LoadContinuation(p, emptyProgramIds, null, 10))
                        deferred.add(async)
                    }
                    deferred.awaitAll()
                }
            }
        } catch (e: Exception) {
            ErrorLogger.log("findEmptyPrograms error: ", e.message, "RtpaVod")
        }
        Log.d("RtpaVod", "findEmptyPrograms: ${emptyProgramIds.size} sin episodios de ${programs.size}")
        return emptyProgramIds
    }
    */
}
