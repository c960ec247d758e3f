/*
 * Reads a video-on-demand catalogue from a JSON REST API and maps it onto the app's Category,
 * Section, EpisodeItem and StreamSource types through the ProviderApi overrides. Each fetch first
 * calls fetchToken, which keeps a JWT access value in shared object fields for up to 13 hours, and
 * then hands it to httpGet, which adds the origin headers and a "jwtok" authorization header.
 * Navigation runs from prefixed category ids to sections of programs, then from bare program ids
 * to episodes, then from an episode id to an HLS URL. Network and JSON failures are logged and
 * become empty lists or null instead of exceptions. findEmptyCategories keeps its own four-hour
 * result cache in separate fields.
 */
package unnamed

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.EventListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

// ============================================================================
// PROVEEDOR CANAL SUR MÁS (VOD)
//
// Flujo:
//   1. POST /api/fetch-api/jwt/token → token "access" (cabecera "jwtok")
//   2. /platform_categories/ → categorías con imagen
//   3. Secciones: /subcategory/{id}/ → si el primer hijo es LIN,
//      /linked_categories/{linId}/ por cada hijo; si no, los hijos son programas.
//      Si no hay programas, /linked_categories/{id}/ directo.
//   4. Episodios: /category_contents/{id}/; si está vacío, /subcategory/{id}/
//      y /category_contents/{subId}/ por cada subcategoría.
//   5. /content_resources/{id}/ → media_url .m3u8 (prefiere is_initial=true)
// ============================================================================

object CanalSurVodProvider : ProviderApi {

    private const val BASE     = "https://api-rtva.interactvty.com/api/2.0"
    private const val TOKEN    = "https://www.canalsurmas.es/api/fetch-api/jwt/token"
    private const val ORIGIN   = "https://www.canalsurmas.es"

    // Token de acceso
    private var token: String = ""
    /**
     * Epoch millis of the last successful token fetch. It changes only when a usable token
     * arrives, so after a failed refresh the age stays past the TTL and the next call tries again.
     */
    private var lastTokenTime: Long = 0
    /**
     * 13 * 3600 * 1000 = 46,800,000 ms, which is 13 hours.
     */
    private const val TOKEN_TTL = 13 * 3600 * 1000L

    // Cache de subcategorías vacías (4h)
    private var emptyCategoryCache: Set<String>? = null
    /**
     * Set to the time the last scan started, not when it finished, because findEmptyCategories
     * captures now before making its requests.
     */
    private var emptyCacheTime: Long = 0
    /**
     * 4 * 3600 * 1000 = 14,400,000 ms, which is 4 hours.
     */
    private const val EMPTY_CACHE_TTL = 4 * 3600 * 1000L

    /**
     * One client is shared by every request in this object: redirects are followed, connect waits
     * up to 15 s and each read up to 20 s, and EventListener.NONE turns off per-call event
     * callbacks.
     */
    private val httpClient = OkHttpClient.Builder()
        .followRedirects(true)
        .eventListener(EventListener.NONE)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    private val cache = mutableMapOf<String, Any>()

    // Categorías fijas de Canal Sur Más
    private val fixedCategories = listOf(
        Category("canalsur-8313", "Noticias", ""),
        Category("canalsur-8256", "Programas", ""),
        Category("canalsur-9256", "Accesibles", "")
    )

    /**
     * Blocking GET that returns the whole response body as text, or null on a non-2xx status, an
     * I/O or URL error, or a missing body. Callers treat null as "no data" and usually stop or
     * skip the current item.
     */
    private fun httpGet(url: String, token: String = ""): String? {
        return try {
            val reqBuilder = Request.Builder()
                .url(url)
                .header("Origin", ORIGIN)
                .header("Referer", "$ORIGIN/")
                .header("accept-language", "es")
                .header("Accept", "*/*")
            // The authorization header is left out when the token is empty, so a failed token
            // fetch still yields an unauthenticated request instead of a malformed header.
            if (token.isNotEmpty()) reqBuilder.header("authorization", "jwtok $token")
            val resp = httpClient.newCall(reqBuilder.build()).execute()
            // On failure the response is closed here before returning. On success, string() reads
            // the body to the end and closes it.
            if (!resp.isSuccessful) {
                Log.e("CanalSurVod", "HTTP ${resp.code} → $url")
                resp.close()
                return null
            }
            // A response without a body gives null, which callers cannot tell apart from an HTTP
            // failure.
            resp.body?.string()
        } catch (e: Exception) {
            Log.e("CanalSurVod", "GET $url: ${e.message}")
            null
        }
    }

    /**
     * Returns the cached access token while it is younger than TOKEN_TTL, otherwise POSTs a fixed
     * JSON client body to the token endpoint and stores the "access" value. For example, a token
     * stored 5 hours ago is reused, and one stored 14 hours ago triggers a new POST.
     */
    private fun fetchToken(): String {
        val now = System.currentTimeMillis()
        // The empty check forces a fetch on the first call, because lastTimeTime starts at 0 only
        // paired with an empty token.
        if (token.isNotEmpty() && now - lastTokenTime < TOKEN_TTL) return token
        return try {
            val body = """{"client":"canalsur"}""".toRequestBody("application/json".toMediaTypeOrNull())
            Log.d("CanalSurVod", "getToken: POST /jwt/token...")
            val resp = httpClient.newCall(
                Request.Builder()
                    .url(TOKEN)
                    .method("POST", body)
                    .header("Content-Type", "application/json")
                    .header("Accept", "application/json")
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/148.0.0.0 Safari/537.36")
                    .header("Origin", ORIGIN)
                    .header("Referer", "$ORIGIN/")
                    .build()
            ).execute()
            // The HTTP status is not checked. Any body is parsed, and a non-JSON body throws at
            // the JSONObject call and ends in the catch, which returns "".
            val respBody = resp.body?.string() ?: ""
            Log.d("CanalSurVod", "jwt/token HTTP ${resp.code} body=$respBody")
            val access = JSONObject(respBody).optString("access", "")
            // On Android's org.json, optString turns a JSON null into the text "null", so that
            // case is rejected along with a missing or empty value.
            if (access.isNotEmpty() && access != "null") {
                token = access
                lastTokenTime = now
                Log.d("CanalSurVod", "Token OK")
            } else {
                Log.e("CanalSurVod", "Token nulo: $respBody")
            }
            // When the server gives no usable value, this returns the previously stored token
            // unchanged. That is an empty string on the first call, or an older token past its
            // TTL.
            token
        } catch (e: Exception) {
            Log.e("CanalSurVod", "getToken error: ${e.message}")
            ""
        }
    }

    /**
     * Converts an ISO-like local timestamp to epoch millis, giving 0 for blank or unparseable
     * input. The pattern has no zone field, so the text is read in the device's default time zone.
     * A new formatter is built on every call.
     */
    private fun parseDate(dateStr: String): Long {
        if (dateStr.isBlank()) return 0L
        return try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                .parse(dateStr)?.time ?: 0L
        } catch (_: Exception) { 0L }
    }

    // ── prefetch: sin implementación, devuelve lista vacía ───────────────────
    fun prefetch(id: String, extra: String): List<Any> = emptyList()

    // ── fetchCategories: categorías de platform_categories ──────────────────
    override suspend fun fetchCategories(id: String): List<Category> {
        // The token is fetched outside the try. fetchToken catches its own errors, so a token
        // failure only means the following request goes out without authorization.
        val tok = fetchToken()
        return try {
            // Asks for up to 100 categories in one page along with their image fields. Entries
            // beyond the first page are never requested.
            val url = "$BASE/contents/platform_categories/?optional_fields=image,image_medium,alternative_image,short_description,type&page_size=100"
            val body = httpGet(url, tok) ?: return emptyList()
            val results = JSONObject(body).optJSONArray("results") ?: return emptyList()
            val cats = mutableListOf<Category>()
            for (i in 0 until results.length()) {
                val item = results.optJSONObject(i) ?: continue
                // An entry with a missing id, or with id 0, is dropped. A kept id is prefixed with
                // "canalsur-", which fetchSections later strips and requires.
                val catId = item.optLong("id", 0L)
                val name  = (item.optString("name", "")).trim()
                if (catId == 0L || name.isEmpty()) continue
                val image = item.optString("image", "").ifEmpty { item.optString("image_medium", "") }
                // Categories with neither image nor image_medium are skipped, so the returned list
                // can be shorter than results.
                if (image.isEmpty()) continue
                cats.add(Category(
                    id = "canalsur-$catId",
                    title = name,
                    image = image
                ))
            }
            Log.d("CanalSurVod", "fetchCategories: ${cats.size} categorías")
            cats
        } catch (e: Exception) {
            Log.e("CanalSurVod", "fetchCategories error: ${e.message}")
            emptyList()
        }
    }

    // ── fetchVideos: episodios de una categoría ──────────────────────────────
    override suspend fun fetchVideos(categoryId: String): List<EpisodeItem> {
        val tok = fetchToken()
        return try {
            // Intentar category_contents primero
            val url = "$BASE/contents/category_contents/$categoryId/?optional_fields=image,image_medium,short_description,emision_date,expiration_date,duration,type,friendly_url&page_size=100"
            val body = httpGet(url, tok) ?: return emptyList()
            val results = JSONObject(body).optJSONArray("results") ?: return emptyList()

            val episodes = mutableListOf<EpisodeItem>()
            for (i in 0 until results.length()) {
                val ep = results.optJSONObject(i) ?: continue
                val epId = ep.optLong("id", 0L)
                // Entries without a usable numeric id are skipped, because the id is later passed
                // to resolveStreamUrl as the content id.
                if (epId == 0L) continue
                val title = ep.optString("name", "").trim().ifEmpty { "Episodio" }
                val desc  = ep.optString("short_description", "").trim()
                val image = ep.optString("image", "").ifEmpty { ep.optString("image_medium", "") }
                // duration is read as text and must be whole seconds. For example, "1800" gives
                // 1800 s and then 1,800,000 ms, while "1800.5" or "00:30:00" fall back to 0.
                val durSec = ep.optString("duration", "0").toLongOrNull() ?: 0L
                val pubDate = parseDate(ep.optString("emision_date", ""))
                val isRecent = if (pubDate > 0) System.currentTimeMillis() - pubDate < 1_209_600_000L else false
                // dateOfEmission is epoch millis from parseDate, or 0 when emision_date is missing
                // or unparseable.
                episodes.add(EpisodeItem(
                    id = epId.toString(),
                    title = title,
                    description = desc,
                    imageUrl = image,
                    duration = durSec * 1000L,
                    dateOfEmission = pubDate,
                    type = "EPISODE"
                ))
            }

            // Si category_contents está vacío, intentar subcategory (Nivel 2)
            if (episodes.isEmpty()) {
                // Runs only when the direct listing gave no episodes, and treats the id as a
                // parent whose subcategories hold the episodes.
                val subUrl = "$BASE/contents/subcategory/$categoryId/?optional_fields=image,image_medium,alternative_image,is_title,is_final,type,friendly_url,short_description&page_size=200"
                val subBody = httpGet(subUrl, tok)
                // A body that is not valid JSON throws here, and the outer catch turns the whole
                // call into an empty list.
                val subResults = if (subBody != null) JSONObject(subBody).optJSONArray("results") else null

                // Por cada subcategoría, intentar category_contents
                if (subResults != null) {
                    for (i in 0 until subResults.length()) {
                        val al = subResults.optJSONObject(i) ?: continue
                        val alId = al.optLong("id", 0L)
                        if (alId == 0L) continue
                        val epUrl = "$BASE/contents/category_contents/$alId/?optional_fields=image,image_medium,short_description,emision_date,expiration_date,duration,type,friendly_url&page_size=100"
                        // A failed or malformed child request skips only that subcategory. Invalid
                        // JSON, however, still throws out to the outer catch.
                        val epBody = httpGet(epUrl, tok) ?: continue
                        val epResults = JSONObject(epBody).optJSONArray("results") ?: continue
                        for (ei in 0 until epResults.length()) {
                            val ep = epResults.optJSONObject(ei) ?: continue
                            val epId = ep.optLong("id", 0L)
                            if (epId == 0L) continue
                            val title = ep.optString("name", "").trim().ifEmpty { "Episodio" }
                            val desc  = ep.optString("short_description", "").trim()
                            val image = ep.optString("image", "").ifEmpty { ep.optString("image_medium", "") }
                            val durSec = ep.optString("duration", "0").toLongOrNull() ?: 0L
                            val pubDate = parseDate(ep.optString("emision_date", ""))
                            episodes.add(EpisodeItem(
                                id = epId.toString(),
                                title = title,
                                description = desc,
                                imageUrl = image,
                                duration = durSec * 1000L,
                                dateOfEmission = pubDate,
                                type = "EPISODE"
                            ))
                        }
                        // Stops after the first subcategory that yields any episode. For example,
                        // if A is empty and B has 3 episodes, the result is B's 3 episodes and C
                        // is never requested.
                        if (episodes.isNotEmpty()) break
                    }
                }
                Log.d("CanalSurVod", "fetchVideos($categoryId): ${episodes.size} episodios (subcategory fallback)")
                // Returns here, so the fallback result, even when empty, is logged with its own
                // message and never reaches the normal log below.
                return episodes
            }

            Log.d("CanalSurVod", "fetchVideos($categoryId): ${episodes.size} episodios")
            episodes
        } catch (e: Exception) {
            Log.e("CanalSurVod", "fetchVideos error: ${e.message}", e)
            emptyList()
        }
    }

    // ── getSections: programas dentro de una categoría ────────────────────────
    override suspend fun fetchSections(categoryId: String): List<Section> {
        // Accepts only ids with the "canalsur-" prefix and a non-empty remainder. For example,
        // "canalsur-8256" becomes "8256", while "8256" or "canalsur-" return an empty list with no
        // request made.
        val raw = categoryId.removePrefix("canalsur-")
        if (raw.isEmpty() || raw == categoryId) return emptyList()
        val tok = fetchToken()
        return try {
            // Determinar tipo de categoría: subcategory checkea si tiene LIN hijos
            val url = "$BASE/contents/subcategory/$raw/?optional_fields=image,image_medium,alternative_image,is_title,is_final,type,friendly_url,short_description&page_size=200"
            // A failed request returns empty at once, without trying the linked_categories
            // fallback below.
            val body = httpGet(url, tok) ?: return emptyList()
            val results = JSONObject(body).optJSONArray("results") ?: return emptyList()

            val programs = mutableListOf<VodItem>()

            // The type of the first child alone picks the branch for all children. An empty
            // results array gives "" and the non-linked branch, whose loop does nothing, so
            // control falls through to the fallback.
            val firstType = results.optJSONObject(0)?.optString("type", "") ?: ""
            val isLinked = firstType == "LIN"

            if (isLinked) {
                // Nivel 1: subcategory tiene LIN hijos → linked_categories/{linId}/
                for (i in 0 until results.length()) {
                    val al = results.optJSONObject(i) ?: continue
                    val linId = al.optLong("id", 0L)
                    if (linId == 0L) continue
                    // Each LIN child needs one extra request. A failed or result-less one is
                    // skipped and the remaining children are still processed.
                    val programsUrl = "$BASE/contents/linked_categories/$linId/?optional_fields=image,image_medium,alternative_image,short_description,friendly_url&page_size=200"
                    val pBody = httpGet(programsUrl, tok) ?: continue
                    val pResults = JSONObject(pBody).optJSONArray("results") ?: continue
                    for (j in 0 until pResults.length()) {
                        val prog = pResults.optJSONObject(j) ?: continue
                        val pId = prog.optLong("id", 0L)
                        val pName = prog.optString("name", "").trim()
                        if (pId == 0L || pName.isEmpty()) continue
                        val pImage = prog.optString("image", "").ifEmpty {
                            prog.optString("image_medium", "")
                        }
                        if (pImage.isEmpty()) continue
                        val altImg = prog.optString("alternative_image", "").trim()
                        val desc   = prog.optString("short_description", "").trim()
                        // poster prefers alternative_image and falls back to the main image, while
                        // imageUrl always keeps the main image. The program id is used both as the
                        // item id and as detailId.
                        programs.add(VodItem(
                            id = pId.toString(),
                            title = pName,
                            poster = if (altImg.isNotEmpty()) altImg else pImage,
                            type = "PROGRAM",
                            detailId = pId.toString(),
                            description = desc,
                            imageUrl = pImage
                        ))
                    }
                }
            } else {
                // Nivel 2: los hijos de subcategory son programas directamente
                for (i in 0 until results.length()) {
                    val item = results.optJSONObject(i) ?: continue
                    val id   = item.optLong("id", 0L)
                    val name = item.optString("name", "").trim()
                    if (id == 0L || name.isEmpty()) continue
                    val type  = item.optString("type", "")
                    val isFinal = item.optBoolean("is_final", false)
                    val image = item.optString("image", "").ifEmpty {
                        item.optString("image_medium", "")
                    }
                    if (image.isEmpty()) continue
                    val altImage = item.optString("alternative_image", "").trim()
                    val desc     = item.optString("short_description", "").trim()
                    programs.add(VodItem(
                        id = id.toString(),
                        title = name,
                        poster = if (altImage.isNotEmpty()) altImage else image,
                        type = "PROGRAM",
                        detailId = id.toString(),
                        description = desc,
                        imageUrl = image
                    ))
                }
            }

            // Si no se encontraron programas con el flow principal, intentar linked_categories directo
            if (programs.isEmpty()) {
                // Reached when both branches produced nothing, including when every child was
                // filtered out for lacking a name or image. The raw category id is then queried
                // directly as a linked category.
                val linkedUrl = "$BASE/contents/linked_categories/$raw/?optional_fields=image,image_medium,alternative_image,short_description,friendly_url&page_size=200"
                // These early returns skip the summary log below.
                val lBody = httpGet(linkedUrl, tok) ?: return emptyList()
                val lResults = JSONObject(lBody).optJSONArray("results") ?: return emptyList()
                for (i in 0 until lResults.length()) {
                    val item = lResults.optJSONObject(i) ?: continue
                    val id   = item.optLong("id", 0L)
                    val name = item.optString("name", "").trim()
                    if (id == 0L || name.isEmpty()) continue
                    val image = item.optString("image", "").ifEmpty {
                        item.optString("image_medium", "")
                    }
                    if (image.isEmpty()) continue
                    val altImage = item.optString("alternative_image", "").trim()
                    val desc     = item.optString("short_description", "").trim()
                    programs.add(VodItem(
                        id = id.toString(),
                        title = name,
                        poster = if (altImage.isNotEmpty()) altImage else image,
                        type = "PROGRAM",
                        detailId = id.toString(),
                        description = desc,
                        imageUrl = image
                    ))
                }
            }

            Log.d("CanalSurVod", "fetchSections($categoryId): ${programs.size} programas (linked=$isLinked)")
            // All programs are returned as a single Section with an empty name, and no programs
            // gives an empty list, not an empty section.
            if (programs.isNotEmpty())
                listOf(Section(name = "", programs = programs)) else emptyList()
        } catch (e: Exception) {
            Log.e("CanalSurVod", "fetchSections error: ${e.message}", e)
            emptyList()
        }
    }

    // ── resolveStreamUrl: obtiene media_url .m3u8 del content ───────────────
    override suspend fun resolveStreamUrl(contentId: String): StreamSource? {
        // Lists the resources of one episode id and returns an HLS source, or null when none is
        // found or any request or parse step fails.
        val tok = fetchToken()
        return try {
            val url = "$BASE/contents/content_resources/$contentId/?optional_fields=type,videotype,media_url,is_initial"
            val body = httpGet(url, tok) ?: return null
            val results = JSONObject(body).optJSONArray("results") ?: return null

            var hlsFallback: String? = null
            for (i in 0 until results.length()) {
                val res = results.optJSONObject(i) ?: continue
                val mediaUrl = res.optString("media_url", "")
                if (mediaUrl.isEmpty()) continue
                val isInitial = res.optBoolean("is_initial", false)
                // The suffix test checks the whole URL text, so a URL with a query string or
                // fragment after ".m3u8" is not treated as HLS.
                val isHls = mediaUrl.endsWith(".m3u8")
                // The first resource that is both initial and HLS wins at once. For example, with
                // [initial mp4, non-initial m3u8 A, initial m3u8 B], the result is B.
                if (isInitial && isHls) {
                    Log.d("CanalSurVod", "resolveStreamUrl($contentId): HLS → $mediaUrl")
                    return StreamSource(format = "hls", url = mediaUrl)
                }
                // Keeps only the first HLS URL in array order as the fallback. Non-HLS resources
                // are never returned, even when they are the only ones.
                if (isHls && hlsFallback == null) hlsFallback = mediaUrl
            }
            if (hlsFallback != null) {
                Log.d("CanalSurVod", "resolveStreamUrl($contentId): fallback HLS → $hlsFallback")
                return StreamSource(format = "hls", url = hlsFallback)
            }
            Log.e("CanalSurVod", "resolveStreamUrl($contentId): no HLS encontrado")
            null
        } catch (e: Exception) {
            Log.e("CanalSurVod", "resolveStreamUrl error: ${e.message}", e)
            null
        }
    }

    // ── findEmptyCategories: detecta qué categorías no tienen contenido ──────
    suspend fun findEmptyCategories(categories: List<Category>): Set<String> {
        // Returns the ids of categories that have neither subcategories nor linked programs,
        // checking each category one by one with up to two requests each. Categories with
        // subcategories are counted as non-empty without checking whether those subcategories hold
        // anything.
        val now = System.currentTimeMillis()
        val cached = emptyCategoryCache
        // Within the four-hour window the cached set is returned whatever list is passed in, so
        // categories added since the last scan are not checked until it expires.
        if (cached != null && now - emptyCacheTime < EMPTY_CACHE_TTL) {
            Log.d("CanalSurVod", "findEmptyCategories: cache hit")
            return cached
        }
        val tok = fetchToken()
        val empty = mutableSetOf<String>()
        for (cat in categories) {
            // Ids without the prefix are used as they are, since removePrefix leaves them
            // unchanged.
            val raw = cat.id.removePrefix("canalsur-")
            val subUrl = "$BASE/contents/subcategory/$raw/?optional_fields=image,image_medium,alternative_image,is_title,is_final,type,friendly_url,short_description&page_size=200"
            val subBody = httpGet(subUrl, tok)
            // A failed subcategory request marks the category as empty, and the linked_categories
            // check is skipped for it.
            if (subBody == null) {
                empty.add(cat.id)
                continue
            }
            // Malformed JSON becomes null here instead of throwing, and is then treated the same
            // as having no subcategories.
            val subResults = try { JSONObject(subBody).optJSONArray("results") } catch (_: Exception) { null }

            val hasSubs = (subResults?.length() ?: 0) > 0
            if (!hasSubs) {
                // Verificar si linked_categories tiene programas
                val linkedUrl = "$BASE/contents/linked_categories/$raw/?optional_fields=image,image_medium,alternative_image,short_description,friendly_url&page_size=200"
                val lBody = httpGet(linkedUrl, tok)
                val lResults = if (lBody != null)
                    try { JSONObject(lBody).optJSONArray("results") } catch (_: Exception) { null }
                else null
                // Empty means the linked request failed, its JSON was bad, or it had zero results.
                if ((lResults?.length() ?: 0) <= 0) empty.add(cat.id)
            }
        }
        // The new set replaces the cache even when every request failed, for example because of an
        // empty token. Such a result is served for the next four hours.
        emptyCategoryCache = empty
        emptyCacheTime = now
        Log.d("CanalSurVod", "findEmptyCategories: ${empty.size} vacías de ${categories.size}")
        return empty
    }
}
