/*
 * Adapts an OkHttp response to a lambda that receives a JSONObject or null. Network errors,
 * non-success codes, a missing body and bodies that are not a JSON object all give null.
 */
package org.quarerix.app

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class PostJsonCallback(private val callback: (JSONObject?) -> Unit) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Log.e("ChannelUpdateInfo", "Error al realizar solicitud POST: ${e.message}")
        callback(null)
    }

    override fun onResponse(call: Call, response: Response) {
        val jsonInput = response.body?.string()
        if (response.isSuccessful) {
            try {
                // An empty body string makes JSONObject throw, so it also ends in null through the
                // catch.
                val jsonResponse = if (jsonInput != null) JSONObject(jsonInput) else null
                callback(jsonResponse)
            } catch (e: Exception) {
                Log.e("ChannelUpdateInfo", "Error al parsear JSON de respuesta: ${e.message}")
                callback(null)
            }
        } else {
            Log.e("ChannelUpdateInfo", "Error en la respuesta, código: ${response.code}")
            callback(null)
        }
    }
}
