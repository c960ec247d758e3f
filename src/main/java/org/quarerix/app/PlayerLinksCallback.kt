/*
 * Turns an HTTP response into a list of live stream URLs and always answers through the supplied
 * lambda. The body is parsed with Gson, and only sources whose src contains "/h264/live/" are
 * kept. Network errors, a non-success status, a null body and parse failures all yield an empty
 * list.
 */
package org.quarerix.app

import android.util.Log
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.quarerix.app.ChannelUpdateServiceActivity.AtresPlayerResponse

class PlayerLinksCallback(private val callback: (List<String>) -> Unit) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Log.e("getPlayerLinks", "Error al obtener los enlaces del player: ${e.message}")
        callback(emptyList())
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is read before the status check; string() consumes it, so it can be read only
        // once.
        val jsonInput = response.body?.string()
        if (response.isSuccessful && jsonInput != null) {
            try {
                val gson = Gson()
                val playerResponse: AtresPlayerResponse = gson.fromJson(jsonInput, AtresPlayerResponse::class.java)
                // The match is case-sensitive; a missing sourcesLive gives an empty list.
                val liveLinks = playerResponse.sourcesLive
                    ?.filter { it.src.contains("/h264/live/", false) }
                    ?.map { it.src }
                callback(liveLinks ?: emptyList())
            } catch (e: Exception) {
                Log.e("getPlayerLinks", "Error al procesar los enlaces del player: ${e.message}")
                callback(emptyList())
            }
        } else {
            Log.e("getPlayerLinks", "Respuesta fallida del servidor. Código: ${response.code}")
            callback(emptyList())
        }
    }
}
