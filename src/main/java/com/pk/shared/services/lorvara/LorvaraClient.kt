/*
 * Opens Lorvara device sessions and adds details to them over HTTP. initSession posts a body from
 * setupJSON with one details entry and one device entry, using the referer "initialize". addDetail
 * posts a fresh details object with the caller's referer to the detail path of the session named
 * by GUID. Both pass the request code and callback to HttpClient, and they report IOException and
 * JSONException through that same callback.
 */
package com.pk.shared.services.lorvara

import android.content.Context
import android.provider.Settings

import com.kwiktrip.R
import com.pk.data.api.ApiClient
import com.pk.shared.services.ResponseCallback
import com.pk.shared.services.httpClient.HttpClient

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LorvaraClient(private val mContext: Context, private val mPublicKey: String) {

    fun initSession(callback: ResponseCallback) {

        try {
            val sessionBody = setupJSON(mContext, "initialize")
            // The endpoint is the device_session_url setting followed by "session".
            HttpClient(mPublicKey).post(INIT_SESSION, sessionBody, ApiClient.setting(R.string.device_session_url) + "session", callback)
        } catch (e: IOException) {
            // Caught errors go to the callback instead of being thrown, while other exception
            // types still propagate.
            callback.onResponseError(e)
        } catch (e: JSONException) {
            callback.onResponseError(e)
        }

    }

    fun addDetail(GUID: String, referer: String, callback: ResponseCallback) {
        try {
            val detailsJson = GatherUtil.gatherDetails(mContext)
            detailsJson.put("Referer", referer)
            // For GUID "abc", the path appended to the base setting is "session/abc/detail".
            HttpClient(mPublicKey).post(ADD_DETAIL, detailsJson, ApiClient.setting(R.string.device_session_url) + String.format("session/%s/detail", GUID), callback)
        } catch (e: IOException) {
            callback.onResponseError(e)
        } catch (e: JSONException) {
            callback.onResponseError(e)
        }
    }

    private fun setupJSON(context: Context, referer: String): JSONObject {
        val sessionType = JSONObject()

        // SessionType is sent as the string "1", not as a number.
        sessionType.put("SessionType", "1")

        val deviceInfo = GatherUtil.gatherDeviceInformation(context)
        val detailsJson = GatherUtil.gatherDetails(context)
        detailsJson.put("Referer", referer)

        // Each array holds exactly one element: the details object and the device object.
        val detailsArray = JSONArray()
        val devicesArray = JSONArray()

        detailsArray.put(detailsJson)
        devicesArray.put(deviceInfo)

        sessionType.put("Details", detailsArray)
        sessionType.put("Devices", devicesArray)
        return sessionType
    }

    companion object {
        /**
         * These request codes are passed to HttpClient to mark which call a response belongs to.
         */
        const val INIT_SESSION = 0
        const val ADD_DETAIL = 1
        /**
         * Returns ANDROID_ID when the system has one; otherwise it falls back to the Installation
         * UUID, which can throw a RuntimeException if file access fails.
         */
        fun getDeviceTag(context: Context): String {
            var tag = Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID)
            if (tag == null) {
                tag = Installation.id(context)
            }

            return tag
        }
    }

}
