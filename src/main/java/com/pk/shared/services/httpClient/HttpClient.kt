package com.pk.shared.services.httpClient

import com.pk.shared.services.ResponseCallback
import org.json.JSONObject
import papyrus.util.PapyrusExecutor
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts JSON to the device-session service with the client's public key, off the main thread;
 * the answer's body, or the failure, goes to the callback.
 */
class HttpClient(private val publicKey: String) {

    /** Posts [body] to [url]; [tag] tells the caller's requests apart and is not sent. */
    fun post(tag: Int, body: JSONObject, url: String, callback: ResponseCallback) {
        // The callback runs on the background thread, not the main thread.
        PapyrusExecutor.background {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // The key goes into the header as given; nothing here encodes it.
                connection.setRequestProperty("Authorization", "Basic $publicKey")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                val code = connection.responseCode
                // For 400 and above the body is read from errorStream, which may be null and then
                // gives "".
                val stream = if (code < 400) connection.inputStream else connection.errorStream
                val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
                // Example: a 401 with body "denied" fails with "HTTP 401: denied".
                if (code < 400) callback.onResponseSuccess(text) else callback.onResponseError(IOException("HTTP $code: $text"))
            } catch (e: IOException) {
                // A malformed URL is an IOException too, so it also reaches the callback.
                callback.onResponseError(e)
            }
        }
    }
}
