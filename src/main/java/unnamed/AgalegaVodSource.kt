/*
 * Supplies a video-on-demand catalogue by calling a JSON REST API with a bearer token and turning
 * the replies into Category, Section, EpisodeItem and StreamSource values. Each public call first
 * gets the token from fetchToken, which caches it in the object. It then issues blocking GETs
 * through httpGet, which returns null on any failure so the caller can return an empty result.
 * fetchCategories yields "agalega-" ids that fetchSections and findEmptyCategories strip again,
 * fetchSections yields plain or "MOVIE:" ids that fetchVideos handles, and resolveStreamUrl strips
 * the same "MOVIE:" prefix before its lookup.
 */
package unnamed

import android.util.Log
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.security.KeyStore
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * A single shared instance, so the cached token and the empty-category set below are shared by
 * every caller of these methods.
 */
object AgalegaVodSource : ProviderApi {

    private const val TAG = "AgalegaVod"

    /**
     * Built once when the object is initialised, so every request shares one client, its
     * connection pool and the 15 s connect and 20 s read timeouts.
     */
    private val httpClient: OkHttpClient = buildHttpClient()

    private fun buildHttpClient(): OkHttpClient {
        // Gestor de confianza por defecto de la plataforma: los certificados se siguen validando
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        trustManagerFactory.init(null as KeyStore?)
        // first() throws NoSuchElementException if no X509 manager is offered, and that would make
        // initialisation of the whole object fail.
        val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val sslContext = SSLContext.getInstance("SSL")
        // No key managers are given, so no client certificate is presented; the same trust manager
        // is handed to OkHttp below.
        sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
        return OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .sslSocketFactory(sslContext.socketFactory, trustManager)
            .build()
    }

    // ── Caché token (JWT 13h) ─────────────────────────────────────────────────
    private var token     = ""
    /**
     * Millisecond time of the last successful token fetch; 0 together with an empty token means no
     * token has been fetched yet.
     */
    private var tokenTime = 0L
    // Caché de categorías vacías (TTL 4h)
    private var emptyCategories: Set<String>? = null
    /**
     * Set together with emptyCategories; a null set means findEmptyCategories has not completed a
     * run yet.
     */
    private var emptyCategoriesTime = 0L
    fun preload(appidKey: String, deviceKey: String): Any { return emptyList<Category>() }

    private val categories = listOf(
        Category("agalega-14174", "Programas", ""),
        Category("agalega-17062", "Películas e Documentais", ""),
        Category("agalega-12148", "Informativos G24", ""),
        Category("agalega-16755", "Deportes", ""),
        Category("agalega-27250", "Xeración Zeta", ""),
        Category("agalega-31069", "O nadal mais animado", ""),
    )

    /**
     * Returns the cached token or posts a fixed JSON body to get a new one, and reads the "access"
     * field of the reply.
     */
    private suspend fun fetchToken(): String {
        val now = System.currentTimeMillis()
        // 13 * 3600_000L is 46,800,000 ms, so a token fetched at time t is reused until t plus 13
        // hours.
        if (token.isNotEmpty() && now - tokenTime < 13 * 3600_000L) return token
        try {
            val params = "{\"client\":\"agalega\"}".toRequestBody("application/json".toMediaType())
            Log.d(TAG, "getToken: POST /jwt/token...")
            val request = Request.Builder()
                .url("https://www.agalega.gal/api/fetch-api/jwt/token")
                .post(params)
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/148.0.0.0 Safari/537.36")
                .header("Origin", "https://www.agalega.gal")
                .header("Referer", "https://www.agalega.gal/")
                .build()
            val response = httpClient.newCall(request).execute()
            // A missing body becomes "", which makes JSONObject throw, and the catch below then
            // returns an empty token.
            val rawBody = response.body?.string() ?: ""

            Log.d(TAG, "jwt/token HTTP ${response.code} body=$rawBody")

            val access = JSONObject(rawBody).optString("access", "")
            // The literal text "null" is rejected as well as an empty value, so such a reply never
            // replaces the cached token.
            if (access.isNotEmpty() && access != "null") {
                token = access
                tokenTime = now
                Log.d(TAG, "Token OK")
            } else {
                Log.e(TAG, "Token nulo: $rawBody")
            }
            // When the reply had no token, this returns the previous cached value, which may be
            // empty or older than 13 hours.
            return token

        } catch (e: Exception) {
            Log.e(TAG, "getToken error: ${e.message}")
            // Callers carry on with the empty token, and httpGet then sends no authorization
            // header.
            return ""
        }
    }

    /**
     * Blocking GET that returns the body text only for a 2xx status; any other status or any
     * exception is logged and gives null.
     */
    private fun httpGet(url: String, tok: String): String? {
        return try {
            val builder = Request.Builder()
                .url(url)
                .header("Origin", "https://www.agalega.gal")
                .header("Referer", "https://www.agalega.gal/")
                .header("accept-language", "es")
                .header("Accept", "*/*")
            // The word jwtok comes before the token; with an empty token the header is left out.
            if (tok.isNotEmpty()) builder.header("authorization", "jwtok $tok")
            // use closes the response on both branches before the body string is returned.
            httpClient.newCall(builder.build()).execute().use { response ->
                if (!response.isSuccessful) { Log.e(TAG, "HTTP ${response.code} → $url"); null }
                else response.body?.string()
            }
        } catch (e: Exception) { Log.e(TAG, "GET $url: ${e.message}"); null }
    }

    // ── API ───────────────────────────────────────────────────────────────────

    private fun parseDate(dateStr: String): Long {
        // Parses a timestamp without a zone, using the device's default time zone, into epoch
        // milliseconds; blank or unparsable text gives 0. DateFormat.parse(String) stops where the
        // pattern ends, so trailing fractional seconds or a zone suffix are ignored rather than
        // rejected.
        if (dateStr.isBlank()) return 0L
        return try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(dateStr)?.time ?: 0L
        } catch (e: Exception) { 0L }
    }

    /**
     * Reads a single page of at most 100 categories. Only entries with a non-zero id, a non-blank
     * name and an image are kept, where image falls back to image_medium and an entry with neither
     * is dropped.
     */
    override suspend fun fetchCategories(language: String): List<Category> {
        val tok = fetchToken()
        return try {
            // The elvis returns from the whole function, so a failed request gives an empty list,
            // not an exception.
            val json = httpGet(
                "https://api-agalega.interactvty.com/api/2.0/contents/platform_categories/" +
                        "?optional_fields=image,image_medium,alternative_image,short_description,type" +
                        "&page_size=100", tok) ?: return emptyList()
            val results = JSONObject(json).optJSONArray("results") ?: return emptyList()
            (0 until results.length()).mapNotNull { i ->
                val o    = results.optJSONObject(i) ?: return@mapNotNull null
                val id   = o.optLong("id", 0).takeIf { it != 0L } ?: return@mapNotNull null
                val name = o.optString("name", "").trim().ifEmpty{return@mapNotNull null}
                val img  = o.optString("image", "").ifEmpty { o.optString("image_medium", "") }
                    .ifEmpty { return@mapNotNull null }
                Category(
                    "agalega-$id",
                    name,
                    image = img,
                )
            }.also { Log.d(TAG, "fetchCategories: ${it.size} categorías") }
        } catch (e: Exception) { Log.e(TAG, "fetchCategories error: ${e.message}"); emptyList() }
    }


    /**
     * Returns either a single movie item or every episode of every subcategory of a series, with
     * durations turned from seconds into milliseconds.
     */
    override suspend fun fetchVideos(categoryId: String): List<EpisodeItem> {
        val tok = fetchToken()
        return try {
            // "MOVIE:" ids are the form fetchSections builds for categories without subcategories;
            // each names one content, not a list.
            if (categoryId.startsWith("MOVIE:")) {
                // Película directa: un único vídeo
                val id = categoryId.removePrefix("MOVIE:")
                val json = httpGet(
                    "https://api-agalega.interactvty.com/api/2.0/contents/content/$id/" +
                            "?optional_fields=image,image_medium,short_description,description,duration,emision_date",
                    tok
                ) ?: return emptyList()
                val o     = JSONObject(json)
                val title = o.optString("name", "").trim()
                val desc  = o.optString("short_description", "")
                    .ifEmpty { o.optString("description", "") }.trim()
                val img   = o.optString("image", "").ifEmpty { o.optString("image_medium", "") }
                // Duration must be whole-second text: a decimal or other non-integer value gives
                // 0, and "1800" becomes 1,800,000 ms below.
                val dur   = o.optString("duration", "0").toLongOrNull() ?: 0L
                val date  = parseDate(o.optString("emision_date", ""))
                Log.d(TAG, "fetchVideos($categoryId): película única")
                // The id is passed on without its prefix; an empty name shows as "Ver".
                listOf(EpisodeItem(id, title.ifEmpty { "Ver" }, desc, img, dur * 1000, date, "MOVIE"))
            } else {
                // Serie — obtener subcategorías y sus episodios
                val json = httpGet(
                    "https://api-agalega.interactvty.com/api/2.0/contents/subcategory/$categoryId/" +
                            "?optional_fields=image,image_medium,alternative_image,is_title,is_final,type,friendly_url,short_description" +
                            "&page_size=200", tok) ?: return emptyList()
                val subs = JSONObject(json).optJSONArray("results") ?: return emptyList()

                val episodes = mutableListOf<EpisodeItem>()
                // Each subcategory costs one more sequential request, so 20 subcategories mean 21
                // GETs. A failed request only skips that subcategory, but malformed JSON in any
                // reply throws to the outer catch and drops every episode gathered so far.
                for (i in 0 until subs.length()) {
                    val sub    = subs.optJSONObject(i) ?: continue
                    val subId  = sub.optLong("id", 0).takeIf { it != 0L } ?: continue
                    val epJson = httpGet(
                        "https://api-agalega.interactvty.com/api/2.0/contents/category_contents/$subId/" +
                                "?optional_fields=image,image_medium,short_description,emision_date,expiration_date,duration,type,friendly_url" +
                                "&page_size=100", tok) ?: continue
                    val epArr = JSONObject(epJson).optJSONArray("results") ?: continue

                    for (j in 0 until epArr.length()) {
                        val e     = epArr.optJSONObject(j) ?: continue
                        // Entries with a missing or zero id are dropped, while all other fields
                        // may be missing and get defaults.
                        val epId  = e.optLong("id", 0).takeIf { it != 0L } ?: continue
                        val title = e.optString("name", "").trim()
                        val desc  = e.optString("short_description", "").trim()
                        val img   = e.optString("image", "").ifEmpty { e.optString("image_medium", "") }
                        val dur   = e.optString("duration", "0").toLongOrNull() ?: 0L
                        val date  = parseDate(e.optString("emision_date", ""))
                        // Episodes keep the API's order, subcategory by subcategory; an empty name
                        // shows as "Episodio".
                        episodes += EpisodeItem(epId.toString(), title.ifEmpty { "Episodio" }, desc,
                            img, dur * 1000, date, "EPISODE")
                    }
                }
                Log.d(TAG, "fetchVideos($categoryId): ${episodes.size} episodios")
                episodes
            }
        } catch (e: Exception) { Log.e(TAG, "fetchVideos error: ${e.message}", e); emptyList() }
    }

    // ── Programas de una categoría ────────────────────────────────────────────

    override suspend fun fetchSections(categoryId: String): List<Section> {
        // Builds one untitled Section of programs for an id of the form "agalega-<n>". The bare
        // prefix "agalega-" leaves an empty suffix and returns here at once.
        val subId = categoryId.removePrefix("agalega-").ifEmpty { return emptyList() }
        if (subId == categoryId) return emptyList()   // prefijo no existía, ID inválido
        val tok   = fetchToken()
        return try {
            // Paso 1 — obtener subcategorías (igual que en fetchVideos)
            val subJson = httpGet(
                "https://api-agalega.interactvty.com/api/2.0/contents/subcategory/$subId/" +
                        "?optional_fields=image,image_medium,alternative_image,is_title,is_final,type,friendly_url,short_description" +
                        "&page_size=200", tok) ?: return emptyList()
            val subs = JSONObject(subJson).optJSONArray("results") ?: return emptyList()

            if (subs.length() > 0) {
                // Only the first subcategory's type is read, and it decides the mode for all of
                // them.
                val type = subs.optJSONObject(0)?.optString("type", "") ?: ""

                val programs = mutableListOf<VodItem>()

                // In LIN mode each subcategory costs one linked_categories request, and the
                // programs come from those linked entries rather than from the subcategories.
                if (type == "LIN") {
                    // Leer las categorías enlazadas de cada subcategoría
                    for (i in 0 until subs.length()) {
                        val sub   = subs.optJSONObject(i) ?: continue
                        val sId   = sub.optLong("id", 0).takeIf { it != 0L } ?: continue
                        val lkJson = httpGet(
                            "https://api-agalega.interactvty.com/api/2.0/contents/linked_categories/$sId/" +
                                    "?optional_fields=image,image_medium,alternative_image,short_description,friendly_url" +
                                    "&page_size=200", tok) ?: continue
                        val lkArr = JSONObject(lkJson).optJSONArray("results") ?: continue
                        for (j in 0 until lkArr.length()) {
                            val o    = lkArr.optJSONObject(j) ?: continue
                            val lkId = o.optLong("id", 0).takeIf { it != 0L } ?: continue
                            // Entries without a name, or without image or image_medium, are
                            // skipped, the same filter fetchCategories applies.
                            val name = o.optString("name", "").trim().takeIf { it.isNotEmpty() } ?: continue
                            val img  = o.optString("image", "").ifEmpty { o.optString("image_medium", "") }
                                .takeIf { it.isNotEmpty() } ?: continue
                            val alt  = o.optString("alternative_image", "").trim()
                            val desc = o.optString("short_description", "").trim()
                            programs += VodItem(
                                "$lkId", name, alt.ifEmpty { img }, "PROGRAM", "$lkId", desc,
                                poster = img,
                            )
                        }
                    }
                } else {
                    // Cada subcategoría es un programa
                    for (i in 0 until subs.length()) {
                        val o     = subs.optJSONObject(i) ?: continue
                        val sId   = o.optLong("id", 0).takeIf { it != 0L } ?: continue
                        val name  = o.optString("name", "").trim().takeIf { it.isNotEmpty() } ?: continue
                        val img   = o.optString("image", "").ifEmpty { o.optString("image_medium", "") }
                            .takeIf { it.isNotEmpty() } ?: continue
                        val alt   = o.optString("alternative_image", "").trim()
                        val desc  = o.optString("short_description", "").trim()
                        programs += VodItem(
                            "$sId", name, alt.ifEmpty { img }, "PROGRAM", "$sId", desc,
                            poster = img,
                        )
                    }
                }

                Log.d(TAG, "fetchSections($categoryId): ${programs.size} programas (linked=${type == "LIN"})")
                // A non-empty list returns here; an empty one falls through to the final
                // emptyList().
                if (programs.isNotEmpty()) return listOf(Section("", programs))
            } else {
                // Sin subcategorías — películas sueltas de la propia categoría
                val cnJson = httpGet(
                    "https://api-agalega.interactvty.com/api/2.0/contents/category_contents/$subId/" +
                            "?optional_fields=image,image_medium,short_description,emision_date,expiration_date,duration,type,friendly_url" +
                            "&page_size=100", tok) ?: return emptyList()
                val cnArr = JSONObject(cnJson).optJSONArray("results") ?: return emptyList()
                val programs = mutableListOf<VodItem>()
                for (j in 0 until cnArr.length()) {
                    val o     = cnArr.optJSONObject(j) ?: continue
                    val cId   = o.optLong("id", 0).takeIf { it != 0L } ?: continue
                    val name  = o.optString("name", "").trim().takeIf { it.isNotEmpty() } ?: continue
                    val img   = o.optString("image", "").ifEmpty { o.optString("image_medium", "") }
                        .takeIf { it.isNotEmpty() } ?: continue
                    val alt   = o.optString("alternative_image", "").trim()
                    val desc  = o.optString("short_description", "").trim()
                    // These ids carry "MOVIE:", so fetchVideos and resolveStreamUrl treat each one
                    // as a single content.
                    programs += VodItem(
                        "MOVIE:$cId", name, alt.ifEmpty { img }, "PROGRAM", "MOVIE:$cId", desc,
                        poster = img,
                    )
                }
                Log.d(TAG, "fetchSections($categoryId): ${programs.size} películas (flat)")
                if (programs.isNotEmpty()) return listOf(Section("", programs))
            }
            // Reached when a branch found no usable entries.
            emptyList()

        } catch (e: Exception) { Log.e(TAG, "fetchSections error: ${e.message}", e); emptyList() }
    }

    /**
     * Fetches the content's resources and picks an HLS URL: the first entry that is is_initial and
     * ends in .m3u8 wins at once, otherwise the first .m3u8 seen is used, and null when none
     * matches. For example [a.m3u8, b.mp4 initial, c.m3u8 initial] gives c, and [a.m3u8, c.m3u8]
     * gives a. A URL with text after .m3u8, such as a query string, does not count as HLS.
     */
    override suspend fun resolveStreamUrl(videoId: String): StreamSource? {
        val tok = fetchToken()
        val id  = videoId.removePrefix("MOVIE:")  // quitar prefijo si vino de fetchSections
        return try {
            val json = httpGet(
                "https://api-agalega.interactvty.com/api/2.0/contents/content_resources/$id/" +
                        "?optional_fields=type,videotype,media_url,is_initial", tok) ?: return null

            val results  = JSONObject(json).optJSONArray("results") ?: return null
            var hlsFallback = ""

            for (i in 0 until results.length()) {
                val o        = results.optJSONObject(i) ?: continue
                // Entries without media_url are ignored completely.
                val mediaUrl = o.optString("media_url", "").takeIf { it.isNotEmpty() } ?: continue
                val initial  = o.optBoolean("is_initial", false)
                val isHls    = mediaUrl.endsWith(".m3u8")
                if (initial && isHls) {
                    Log.d(TAG, "resolveStreamUrl($videoId): HLS → $mediaUrl")
                    return StreamSource("hls", mediaUrl)
                }
                // Only the first HLS URL that is not initial is kept; later ones never replace it.
                if (isHls && hlsFallback.isEmpty()) hlsFallback = mediaUrl
            }

            if (hlsFallback.isNotEmpty()) {
                Log.d(TAG, "resolveStreamUrl($videoId): fallback HLS → $hlsFallback")
                StreamSource("hls", hlsFallback)
            } else {
                Log.e(TAG, "resolveStreamUrl($videoId): no HLS encontrado")
                null
            }

        } catch (e: Exception) { Log.e(TAG, "resolveStreamUrl error: ${e.message}", e); null }
    }

    // ── Categorías vacías ─────────────────────────────────────────────────────
    // Si una categoría no tiene subcategorías, categorías enlazadas ni contenidos propios (o la
    // consulta de subcategorías falla), se marca como vacía.

    suspend fun findEmptyCategories(categories: List<Category>): Set<String> {
        // Within four hours (14,400,000 ms) of the last completed run, the stored set is returned
        // with no requests. Otherwise each category is probed with up to three sequential GETs,
        // stopping at the first non-empty result, so a category with subcategories costs one
        // request and an empty one costs three.
        val now = System.currentTimeMillis()
        if (emptyCategories != null && now - emptyCategoriesTime < 4 * 3_600_000L)
            return emptyCategories!!
        val tok   = fetchToken()
        val empty = mutableSetOf<String>()
        for (cat in categories) {
            // An id without the prefix is used whole in the URLs.
            val subId = cat.id.removePrefix("agalega-")
            // Verificar series
            val subJson = httpGet(
                "https://api-agalega.interactvty.com/api/2.0/contents/subcategory/$subId/" +
                        "?optional_fields=image,image_medium,alternative_image,is_title,is_final,type,friendly_url,short_description" +
                        "&page_size=200", tok)
            // A failed subcategory request skips every further check and marks the category empty.
            if (subJson != null) {
                // Unparsable JSON counts as zero results instead of ending the loop.
                val subs = try { JSONObject(subJson).optJSONArray("results") } catch (e: Exception) { null }
                if ((subs?.length() ?: 0) > 0) continue
                // Verificar programas enlazados
                val lkJson = httpGet(
                    "https://api-agalega.interactvty.com/api/2.0/contents/linked_categories/$subId/" +
                            "?optional_fields=image,image_medium,alternative_image,short_description,friendly_url" +
                            "&page_size=200", tok)
                // A failed linked request counts as having no linked categories.
                if (lkJson != null) {
                    val links = try { JSONObject(lkJson).optJSONArray("results") } catch (e: Exception) { null }
                    if ((links?.length() ?: 0) > 0) continue
                }
                // Verificar películas sueltas de la propia categoría
                val cnJson = httpGet(
                    "https://api-agalega.interactvty.com/api/2.0/contents/category_contents/$subId/" +
                            "?optional_fields=image,image_medium,short_description,emision_date,expiration_date,duration,type,friendly_url" +
                            "&page_size=100", tok)
                // A failed contents request likewise counts as no contents.
                if (cnJson != null) {
                    val contents = try { JSONObject(cnJson).optJSONArray("results") } catch (e: Exception) { null }
                    if ((contents?.length() ?: 0) > 0) continue
                }
            }
            // Reached only when no probe found any entries.
            empty += cat.id
        }
        // The cache is replaced even when every request failed, so such a run marks every category
        // empty for four hours.
        emptyCategories     = empty
        emptyCategoriesTime = now
        Log.d(TAG, "findEmptyCategories: ${empty.size} vacías de ${categories.size}")
        return empty
    }
}
