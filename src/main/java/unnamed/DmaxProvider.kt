/*
 * Lists programs and their free episodes from a public JSON page API, and resolves an episode id
 * to a DRM-free HLS URL. fetchSections yields programs keyed by slug. fetchVideos passes such a
 * slug to parseCollectionForSection2 and maps the VodItems it gets back to EpisodeItems.
 * resolveStreamUrl then takes one of those episode ids. All HTTP goes through the shared client,
 * and exceptions are caught and logged, so callers get an empty list or null instead.
 */
package unnamed

import android.util.Log
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * DmaxProvider — extrae episodios y resuelve streams HLS de dmax.es (España).
 * API pública Aurora Enhanced Live — sin autenticación necesaria para listado.
 */
object DmaxProvider : ProviderApi {

    private const val BASE = "https://public.aurora.enhanced.live"
    /**
     * Query suffix used by the two page requests only. It has no leading separator, so each URL
     * puts '&' before it.
     */
    private const val ENV  = "filter[environment]=dmaxspain&v=2"

    // ── ProviderApi ───────────────────────────────────────────────────────────

    suspend fun fetchEpisodesStub(slug: String): List<Any> {
        return emptyList()
    }

    /**
     * Uses the first categoryCollectionBlock of the series page and maps its items to PROGRAM
     * VodItems. A missing body, array or block, or an exception, gives an empty list. All programs
     * go into one untitled Section.
     */
    override suspend fun fetchSections(categorySlug: String): List<Section> {
        return try {
            val body   = get("$BASE/site/page/series/?include=default&$ENV") ?: return emptyList()
            val blocks = JSONObject(body).optJSONArray("blocks") ?: return emptyList()

            val block = (0 until blocks.length())
                .asSequence()
                .map { blocks.getJSONObject(it) }
                .firstOrNull { it.optString("type") == "categoryCollectionBlock" }
                ?: return emptyList()

            val items = block.optJSONArray("items") ?: return emptyList()
            val programs = mutableListOf<VodItem>()

            for (i in 0 until items.length()) {
                val item  = items.getJSONObject(i)
                val slug  = item.optString("slug", "")
                val title = item.optString("title", "")
                val desc  = item.optString("subtitle", "")
                val tuneinInfo = item.optJSONObject("attributes")?.optString("tuneinInfo", "") ?: ""
                val metaMedia = pickMediaUrls(item.optJSONArray("metaMedia"))
                val coverUrl = metaMedia.first
                val posterUrl = metaMedia.second
                // This check comes after parsing: items without a slug or title are dropped,
                // because the slug serves as both id and detailId.
                if (slug.isEmpty() || title.isEmpty()) continue

                // imageUrl prefers the preview image, while poster keeps the default one; for
                // example, preview '' and default 'a.jpg' gives 'a.jpg' for both. isNew is true
                // when tuneinInfo contains either word in any case, so a missing tuneinInfo means
                // false.
                programs.add(
                    VodItem(
                        id          = slug,
                        title       = title,
                        imageUrl    = posterUrl.ifEmpty { coverUrl },
                        type        = "PROGRAM",
                        detailId    = slug,
                        description = desc,
                        isNew       = tuneinInfo.contains("Nuevo", ignoreCase = true) ||
                            tuneinInfo.contains("Estreno", ignoreCase = true),
                        poster      = coverUrl,
                    )
                )
            }

            Log.d("DmaxVod", "fetchSections: ${programs.size} shows")
            if (programs.isNotEmpty()) listOf(Section("", programs)) else emptyList()
        } catch (e: Exception) {
            Log.e("DmaxVod", "fetchSections error: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Converts the free, sorted episodes of the program page named by slug. A season or episode of
     * 0, which is the default when the field is missing, becomes null.
     */
    override suspend fun fetchVideos(slug: String): List<EpisodeItem> {
        val episodes = parseCollectionForSection2(slug, "").map { vodItem ->
            EpisodeItem(
                id              = vodItem.id,
                title           = vodItem.title,
                description     = vodItem.description,
                imageUrl        = vodItem.imageUrl,
                duration        = vodItem.duration,
                type            = "EPISODE",
                seasonNumber    = vodItem.season.takeIf { it > 0 },
                episodeNumber   = vodItem.episode.takeIf { it > 0 },
            )
        }
        return episodes
    }

    /**
     * Takes the first sonicShowBlock of the program page and builds one VIDEO VodItem for each
     * item that has an id and a package of type free. It then sorts by season and then episode, so
     * unnumbered items (0) come first and equal pairs keep the API order. Missing pieces or
     * exceptions give an empty list.
     */
    suspend fun parseCollectionForSection2(
        collectionId: String,
        sectionId: String,
    ): List<VodItem> {
        return try {
            val body   = get("$BASE/site/page/$collectionId/?include=default&$ENV&parent_slug=series") ?: return emptyList()
            val blocks = JSONObject(body).optJSONArray("blocks") ?: return emptyList()

            val block = (0 until blocks.length())
                .asSequence()
                .map { blocks.getJSONObject(it) }
                .firstOrNull { it.optString("type") == "sonicShowBlock" }
                ?: return emptyList()

            val items = block.optJSONArray("items") ?: return emptyList()
            val episodes = mutableListOf<VodItem>()

            for (i in 0 until items.length()) {
                val item      = items.getJSONObject(i)
                val videoId   = item.optString("id", "")
                if (videoId.isEmpty()) continue

                val title    = item.optString("title", "")
                val duration = item.optLong("videoDuration", 0)
                val season   = item.optInt("seasonNumber", 0)
                val episode  = item.optInt("episodeNumber", 0)
                val imageUrl = item.optJSONObject("poster")?.optString("src", "") ?: ""

                val desc = item.optString("description", "")

                val publishStart = item.optString("publishStart", "")
                val publishEnd   = item.optString("publishEnd", "")

                // Without a package object or type the comparison is false, so only items
                // explicitly typed free are kept.
                val isFree = item.optJSONObject("package")
                    ?.optString("type", "") == "free"
                if (!isFree) continue

                // label is the season, an 'x', and the episode padded to two digits; for example,
                // 3 and 7 give '3x07'. It stays empty unless both numbers are above 0.
                episodes.add(
                    VodItem(
                        id          = videoId,
                        title       = title,
                        imageUrl    = imageUrl,
                        type        = "VIDEO",
                        description = desc,
                        emissionDate = publishStart,
                        expirationDate = publishEnd,
                        label       = (season.toString() + "x" + episode.toString().padStart(2,'0')).takeIf { season > 0 && episode > 0 }.orEmpty(),
                        isNew       = if (publishStart.isNotEmpty())
                            try {
                                // The pattern expects seconds and a numeric offset such as +01:00.
                                // Any other form throws, and isNew becomes false.
                                val fmt = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
                                val epMs = fmt.parse(publishStart)?.time ?: 0L
                                // New means published less than 14 days ago. A future publishStart
                                // gives a negative difference, so it also counts as new.
                                epMs > 0 && (System.currentTimeMillis() - epMs) < (14 * 86_400_000L)
                            } catch (_: Exception) { false }
                        else false,
                        duration    = duration,
                        season      = season,
                        episode     = episode,
                    )
                )
            }

            // Ordenar episodios
            val sorted = episodes.sortedWith(compareBy({ it.season }, { it.episode }))
            Log.d("DmaxVod", "parseCollectionForSection($collectionId): ${sorted.size} eps")
            sorted
        } catch (e: Exception) {
            Log.e("DmaxVod", "parseCollectionForSection error: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Runs three steps in order: GET a token, POST the video id with that token as bearer, then
     * return the first streaming entry of type hls that has a URL and no DRM. It returns null on a
     * failed token request, an empty token, an HTTP error, a missing field or no match.
     */
    override suspend fun resolveStreamUrl(episodeId: String): StreamSource? {
        try {
            // 1. Obtener bearer token
            val tokenBody = get("$BASE/token?realm=es") ?: return null
            val token = JSONObject(tokenBody)
                .optJSONObject("data")
                ?.optJSONObject("attributes")
                ?.optString("token", "") ?: ""
            if (token.isEmpty()) {
                Log.e("DmaxVod", "resolveStreamUrl: token vacío")
                return null
            }
            Log.d("DmaxVod", "resolveStreamUrl($episodeId): token OK")

            // 2. POST videoPlaybackInfo
            val reqBody = JSONObject().put("videoId", episodeId).toString()
            val req = Request.Builder()
                .url("$BASE/playback/v3/videoPlaybackInfo")
                .post(reqBody.toRequestBody("application/json".toMediaType()))
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer $token")
                .build()

            // The body is read before the status check so that error responses can be logged with
            // their content.
            val resp = client.newCall(req).execute()
            val body = resp.body?.string()
            if (!resp.isSuccessful) {
                Log.e("DmaxVod", "playbackInfo HTTP ${resp.code} body=${body ?: "(empty)"}")
                return null
            }
            if (body == null) return null
            Log.d("DmaxVod", "playbackInfo response: $body")

            // 3. Extraer URL HLS sin DRM
            val streaming = JSONObject(body)
                .optJSONObject("data")
                ?.optJSONObject("attributes")
                ?.optJSONArray("streaming") ?: return null

            for (i in 0 until streaming.length()) {
                val item    = streaming.getJSONObject(i)
                val type    = item.optString("type", "")
                val url     = item.optString("url", "")
                // An entry with no protection object, or no drmEnabled flag, counts as DRM-free.
                val drm     = item.optJSONObject("protection")?.optBoolean("drmEnabled", false) ?: false
                if (type == "hls" && url.isNotEmpty() && !drm) {
                    Log.d("DmaxVod", "resolveStreamUrl($episodeId): HLS → $url")
                    return StreamSource("hls", url)
                }
            }
            Log.e("DmaxVod", "resolveStreamUrl($episodeId): no HLS sin DRM encontrado")
        } catch (e: Exception) {
            Log.e("DmaxVod", "resolveStreamUrl error: ${e.message}", e)
        }
        return null
    }

    // ── Helpers privados ──────────────────────────────────────────────────────

    private fun get(url: String): String? {
        // Blocking GET for the token and page requests. It returns the body text on success, and
        // null on a non-2xx status, a missing body or any exception, logging the URL on failure.
        return try {
            val req  = Request.Builder().url(url).build()
            val resp = client.newCall(req).execute()
            if (!resp.isSuccessful) {
                Log.e("DmaxVod", "HTTP ${resp.code} → $url")
                resp.close()
                null
            } else resp.body?.string()
        } catch (e: Exception) {
            Log.e("DmaxVod", "GET $url : ${e.message}")
            null
        }
    }

    /**
     * Returns (default URL, preview URL) from metaMedia, with empty strings for a null array or an
     * absent role. A repeated role keeps its last URL, and other roles are ignored.
     */
    private fun pickMediaUrls(metaMedia: JSONArray?): Pair<String, String> {
        if (metaMedia == null) return Pair("", "")
        var cover  = ""
        var poster = ""
        for (i in 0 until metaMedia.length()) {
            val item = metaMedia.getJSONObject(i)
            val role = item.optString("role", "")
            val url  = item.optJSONObject("media")?.optString("url", "") ?: ""
            when (role) {
                "default" -> cover  = url
                "preview" -> poster = url
            }
        }
        return Pair(cover, poster)
    }

    /**
     * Shared by get and resolveStreamUrl. It follows redirects and allows 15 s to connect and 20 s
     * per read.
     */
    private val client = okhttp3.OkHttpClient.Builder()
        .followRedirects(true)
        .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
        .build()
}
