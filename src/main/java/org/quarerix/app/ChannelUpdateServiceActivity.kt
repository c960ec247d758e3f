/*
 * Keeps a channel JSON file in the app's private files directory up to date and reads or edits
 * single channels in it, walking the nesting countries, ambits, channels, options. On creation the
 * activity reads the file if present. Then, when the launching intent carries a non-empty
 * channel_name, it downloads the full list with OkHttp and overwrites the file, and it calls
 * finish() straight after enqueuing. The other methods share the same client and file name:
 * fetchJson issues a GET and returns a parsed JSONObject, updateChannelM3u8Url stores an m3u8 URL
 * with a timestamp, and checkChannelNeedsUpdate compares that timestamp against an expiry setting.
 */
package org.quarerix.app

import android.app.Activity
import android.os.Bundle
import android.util.Log
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class ChannelUpdateServiceActivity : Activity() {
    /**
     * Shared by onCreate and fetchJson; OkHttp runs enqueued calls on its own threads, so every
     * Callback body below runs off the main thread.
     */
    private val client = OkHttpClient()
    private val channels = ArrayList<Channel>()
    private val links = ArrayList<String>()
    /**
     * Every method resolves this name under filesDir; onCreate replaces the whole file and
     * updateChannelM3u8Url rewrites it after editing.
     */
    private val fileName = "channels_data.json"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val localFile = File(filesDir, fileName)
        if (localFile.exists()) {
            // Any read or parse error is caught and ignored, so a corrupt file does not stop the
            // download below.
            try {
                val localJson = localFile.readText()
                if (localJson.isNotEmpty()) {
                    val jsonObject = JSONObject(localJson)
                }
            } catch (e: Exception) {
            }
        } else {
            Log.e("ChannelUpdateInfo", "JSON LOCAL: ❌ Archivo local NO ENCONTRADO")
        }

        // A missing extra becomes an empty string, which takes the else branch and skips the
        // download.
        val channelName = intent.getStringExtra("channel_name") ?: ""
        if (channelName.isNotEmpty()) {
            // Gets true only when the body was written and the file then exists with nonzero
            // length; every other path passes false.
            val playerLinksCallback = { updated: Boolean ->
                Log.i("ChannelUpdateInfo", "LOCAL: $channelName: ${if (updated) "canales actualizados" else "sin actualizar"}")
            }

            val request = Request.Builder()
                .url(getString(R.string.url_all_channels))
                .build()

            // Downloads the full channel list and stores it in the local file
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("ChannelUpdateInfo", "LOCAL: Error al descargar canales, ¿estás conectado a internet?: ${e.message}")
                    playerLinksCallback(false)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // use closes the response on every exit, including the early returns
                        // inside it.
                        response.use {
                            if (!response.isSuccessful) {
                                val code = response.code
                                Log.e("ChannelUpdateInfo", "LOCAL: Respuesta no exitosa. Código: $code")
                                playerLinksCallback(false)
                                return
                            }

                            // string() reads the whole body once; a null or empty body counts as
                            // failure, so the existing file is not overwritten with nothing.
                            val jsonData = response.body?.string()
                            if (jsonData.isNullOrEmpty()) {
                                Log.e("ChannelUpdateInfo", "LOCAL: JSON recibido está vacío")
                                playerLinksCallback(false)
                                return
                            }

                            try {
                                val file = File(filesDir, fileName)
                                // writeText replaces any earlier content; the check after it
                                // confirms that something was actually stored.
                                file.writeText(jsonData)
                                if (file.exists() && file.length() > 0) {
                                    playerLinksCallback(true)
                                } else {
                                    playerLinksCallback(false)
                                }
                            } catch (e: Exception) {
                                playerLinksCallback(false)
                            }
                        }
                    } catch (e: Exception) {
                        // Catches errors raised outside the inner try, such as failures while
                        // reading the body.
                        Log.e("ChannelUpdateInfo", "LOCAL: Error general: ${e.message}")
                        playerLinksCallback(false)
                    }
                }
            })
        } else {
            Log.e("ChannelUpdateInfo", "USUARIO: Nombre de canal vacío o nulo.")
        }
        // Runs right after enqueue, before the response arrives, so the callback above completes
        // after the activity has finished.
        finish()
    }

    fun fetchJson(url: String, queryParams: Map<String, String>, callback: (JSONObject?) -> Unit) {
        // Rebuilds the URL over https from its host and path, adding the given query parameters
        val urlBuilder = HttpUrl.Builder()
            .scheme("https")
            .host(url.split("/")[2])
            .addPathSegments(url.substringAfter(url.split("/")[2], url))
            .apply {
                // addQueryParameter encodes each key and value; parameters are added in the map's
                // iteration order.
                queryParams.forEach { (key, value) -> addQueryParameter(key, value) }
            }
            .build()

        val request = okhttp3.Request.Builder()
            .url(urlBuilder.toString())
            .get()
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("ChannelUpdateInfo", "Error al realizar solicitud GET: ${e.message}")
                callback(null)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val responseBody = response.body?.string()
                    if (responseBody.isNullOrEmpty()) {
                        Log.e("ChannelUpdateInfo", "Cuerpo de respuesta nulo o vacío")
                        callback(null)
                        return
                    }

                    try {
                        // JSONObject throws if the body is a JSON array or not JSON at all; the
                        // catch turns that into null.
                        val jsonResponse = JSONObject(responseBody)
                        callback(jsonResponse)
                    } catch (e: Exception) {
                        Log.e("ChannelUpdateInfo", "Error al parsear JSON: ${e.message}")
                        callback(null)
                    }
                }
            }
        })
    }

    /**
     * Runs synchronously on the caller's thread. Finds the first channel whose name matches,
     * updates or adds its m3u8 option, and rewrites the file only when a match was found. A
     * missing countries, ambits or channels key, or bad JSON, throws inside the try, so the error
     * is logged and the file is left unchanged.
     */
    fun updateChannelM3u8Url(channelName: String, m3u8Url: String) {
        val channelsFile = File(filesDir, fileName)
        // length() <= 0 also rejects a file that exists but is empty.
        if (!channelsFile.exists() || channelsFile.length() <= 0) {
            Log.e("ChannelUpdateInfo", "El archivo local no existe o está vacío")
            Log.e("ChannelUpdateInfo", "No se puede actualizar: archivo no válido")
            return
        }

        try {
            val file = File(filesDir, fileName)
            val json = file.readText()
            val rootObject = JSONObject(json)
            val countriesArray = rootObject.getJSONArray("countries")

            var channelUpdated = false

            for (i in 0 until countriesArray.length()) {
                val country = countriesArray.getJSONObject(i)
                val ambitsArray = country.getJSONArray("ambits")

                for (j in 0 until ambitsArray.length()) {
                    val ambit = ambitsArray.getJSONObject(j)
                    val channelsArray = ambit.getJSONArray("channels")

                    for (k in 0 until channelsArray.length()) {
                        val channel = channelsArray.getJSONObject(k)
                        if (channel.getString("name") == channelName) {
                            var optionsArray = channel.optJSONArray("options")
                            // The new array is attached to the channel before it is filled, so
                            // options added below end up in the saved JSON.
                            if (optionsArray == null) {
                                optionsArray = JSONArray()
                                channel.put("options", optionsArray)
                            }
                            var m3u8Found = false

                            // Only the first option whose format is m3u8 is changed; later m3u8
                            // options keep their old url and timestamp.
                            for (m in 0 until optionsArray.length()) {
                                val option = optionsArray.getJSONObject(m)
                                if (option.optString("format") == "m3u8") {
                                    option.put("url", m3u8Url)
                                    // Milliseconds since the epoch, the unit
                                    // checkChannelNeedsUpdate subtracts from.
                                    option.put("timestamp", System.currentTimeMillis())
                                    m3u8Found = true
                                    break
                                }
                            }

                            if (!m3u8Found) {
                                val newOption = JSONObject().apply {
                                    put("format", "m3u8")
                                    put("url", m3u8Url)
                                    put("timestamp", System.currentTimeMillis())
                                }
                                optionsArray.put(newOption)
                            }

                            // These breaks leave all three loops after the first match, so later
                            // channels with the same name are not touched.
                            channelUpdated = true
                            break
                        }
                    }

                    if (channelUpdated) {
                        break
                    }
                }

                if (channelUpdated) {
                    break
                }
            }

            if (channelUpdated) {
                val updatedJson = rootObject.toString()
                // Serializes the whole edited tree and overwrites the file with it.
                file.writeText(updatedJson)
            }

        } catch (e: Exception) {
            Log.e("ChannelUpdateInfo", "Error al actualizar enlace m3u8 de $channelName: ${e.message}")
        }
    }

    /**
     * Runs synchronously and passes false only when a channel with this name has an m3u8 option
     * whose positive timestamp is younger than the threshold. Every other case passes true,
     * including a missing, empty or unparsable file.
     */
    fun checkChannelNeedsUpdate(channelName: String, callback: (Boolean) -> Unit) {
        try {
            val channelsFile = File(filesDir, fileName)
            if (!channelsFile.exists()) {
                Log.e("ChannelUpdateLocal", "Archivo de canales no encontrado")
                callback(true)
                return
            }

            val json = channelsFile.readText()
            if (json.isEmpty()) {
                Log.e("ChannelUpdateLocal", "Archivo de canales vacío")
                callback(true)
                return
            }

            val rootObject = JSONObject(json)
            val countriesArray = rootObject.getJSONArray("countries")
            // Maximum age of a stored m3u8 link, in seconds; the setting gives it in minutes
            val thresholdSeconds = (getString(R.string.cache_expiration_minutes).toLongOrNull() ?: 60L) * 60

            // If the setting is not a number, the threshold falls back to 60 minutes, 3600 s; a
            // setting of 30 gives 1800 s.
            val currentTime = System.currentTimeMillis()

            for (i in 0 until countriesArray.length()) {
                val country = countriesArray.getJSONObject(i)
                val ambitsArray = country.getJSONArray("ambits")

                for (j in 0 until ambitsArray.length()) {
                    val ambit = ambitsArray.getJSONObject(j)
                    val channelsArray = ambit.getJSONArray("channels")

                    for (k in 0 until channelsArray.length()) {
                        val channel = channelsArray.getJSONObject(k)
                        if (channel.getString("name") == channelName) {
                            // A channel without options is skipped, and the search goes on to
                            // later channels with the same name.
                            val optionsArray = channel.optJSONArray("options") ?: continue

                            for (m in 0 until optionsArray.length()) {
                                val option = optionsArray.getJSONObject(m)
                                if (option.optString("format") == "m3u8") {
                                    val timestamp = option.optLong("timestamp", 0)
                                    // A missing or zero timestamp never counts as fresh.
                                    if (timestamp > 0) {
                                        // For example, a timestamp 90000 ms old gives 90 s
                                        // elapsed. With a threshold of 60 s that is stale, so the
                                        // loop continues to the next option.
                                        val elapsedSeconds = (currentTime - timestamp) / 1000
                                        // A timestamp in the future gives a negative elapsed time
                                        // and therefore counts as fresh.
                                        if (elapsedSeconds < thresholdSeconds) {
                                            callback(false)
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when no matching channel has a fresh m3u8 option.
            callback(true)

        } catch (e: Exception) {
            Log.e("ChannelUpdateLocal", "Error al verificar actualización: ${e.message}")
            callback(true)
        }
    }

    /**
     * Gson fills these by property name, so the JSON keys must be sourcesLive and src.
     */
    data class StreamSource(val src: String)
    data class AtresPlayerResponse(val sourcesLive: List<StreamSource>?)
    data class Channel(val id: String, val title: String, val link: Link)
    data class Link(val url: String, val href: String, val pageType: String)

    companion object {
        const val ZERO = 0
    }
}
