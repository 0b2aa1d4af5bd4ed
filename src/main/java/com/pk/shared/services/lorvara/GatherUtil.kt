/*
 * Builds the JSON objects that describe this device and the current app session for the Lorvara
 * client. gatherDeviceInformation wraps three things: a UTC timestamp, the tag from
 * LorvaraClient.getDeviceTag and the attribute object built by gatherAttributes. gatherDetails
 * records the timestamp, the package name, the Wi-Fi IPv4 address and the OS release. The
 * constants are the shared JSON key names and fixed values, and each call builds fresh objects
 * without keeping state.
 */
package com.pk.shared.services.lorvara

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.text.format.Formatter

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.JvmStatic

import org.json.JSONObject

/**
 * Builds the JSON payloads of device and session details sent with Lorvara session requests.
 */
object GatherUtil {

    private const val USER_AGENT = "UserAgent"
    private const val HOST = "Host"
    private const val BROWSER = "Browser"
    private const val CLIENT_IP = "ClientIp"
    private const val LORVARA_MOBILE_SDK = "Lorvara Android SDK"
    private const val OS = "OS"
    private const val ANDROID_BUILD = "Android: "
    private const val TIMESTAMP = "Timestamp"
    private const val DEVICE_IDENTIFIER = "DeviceIdentifier"
    private const val ATTRIBUTES = "Attributes"
    private const val WINDOW_DEVICE_PIXEL_RATIO = "WindowDevicePixelRatio"
    private const val NAVIGATOR_BUILD_ID = "NavigatorBuildID"
    private const val NAVIGATOR_PLATFORM = "NavigatorPlatform"
    private const val NAVIGATOR_USER_AGENT = "NavigatorUserAgent"
    private const val NAVIGATOR_LANGUAGE = "NavigatorLanguage"
    private const val NAVIGATOR_USER_LANGUAGE = "NavigatorUserLanguage"
    private const val NAVIGATOR_SYSTEM_LANGUAGE = "NavigatorSystemLanguage"
    private const val NAVIGATOR_APP_CODE_NAME = "NavigatorAppCodeName"
    private const val NAVIGATOR_APP_VERSION = "NavigatorAppVersion"
    private const val NAVIGATOR_CPU_CLASS = "NavigatorCpuClass"
    private const val SCREEN_HEIGHT = "ScreenHeight"
    private const val SCREEN_WIDTH = "ScreenWidth"
    private const val SCREEN_DEVICE_XDPI = "ScreenDeviceXDPI"
    private const val SCREEN_DEVICE_YDPI = "ScreenDeviceYDPI"
    private const val NAVIGATOR_APP_NAME = "NavigatorAppName"
    private const val ANDROID = "Android"
    /**
     * The 'T' and 'Z' are quoted literals, so the pattern prints no real zone; the formatter's
     * zone must be set to UTC for the trailing Z to be accurate.
     */
    private const val TIMEZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    private const val UTC = "UTC"

    @JvmStatic
    fun gatherDeviceInformation(context: Context): JSONObject {
        val deviceSpecs = JSONObject()
        // A fixed locale keeps the timestamp text the same whatever the device locale is.
        val df = SimpleDateFormat(TIMEZONE_FORMAT,Locale.UK)
        df.timeZone = TimeZone.getTimeZone(UTC)
        deviceSpecs.put(TIMESTAMP, df.format(Date()))
        // Getting the tag can create or read the installation file when ANDROID_ID is null.
        deviceSpecs.put(DEVICE_IDENTIFIER, LorvaraClient.getDeviceTag(context))
        deviceSpecs.put(ATTRIBUTES, gatherAttributes(context))
        return deviceSpecs
    }

    /**
     * The keys copy browser navigator and screen fields, filled from Android display, locale,
     * package and CPU data.
     */
    fun gatherAttributes(context: Context): JSONObject {
        val attributes = JSONObject()
        val res = context.resources
        val dm = res.displayMetrics
        // density is the display scale relative to the 160 dpi baseline, so a 320 dpi screen gives
        // 2.0.
        attributes.put(WINDOW_DEVICE_PIXEL_RATIO, dm.density)
        attributes.put(NAVIGATOR_BUILD_ID, Build.VERSION.SDK_INT)
        attributes.put(NAVIGATOR_PLATFORM, ANDROID)
        attributes.put(NAVIGATOR_USER_AGENT, LORVARA_MOBILE_SDK)
        // This holds only the language code, such as "en", while the next key holds the full
        // locale, such as "en_US".
        attributes.put(NAVIGATOR_LANGUAGE, res.configuration.locale.language)
        attributes.put(NAVIGATOR_USER_LANGUAGE, res.configuration.locale.toString())
        // The default JVM locale can differ from the resources configuration locale, so both are
        // sent.
        attributes.put(NAVIGATOR_SYSTEM_LANGUAGE, Locale.getDefault().toString())
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            attributes.put(NAVIGATOR_APP_CODE_NAME, packageInfo.versionName)
            attributes.put(NAVIGATOR_APP_VERSION, packageInfo.versionCode)
        }
        catch (_: Exception) {}
        // getCpuName can return null, and org.json's put with a null value removes the key instead
        // of storing null.
        attributes.put(NAVIGATOR_CPU_CLASS, getCpuName())
        val height = dm.heightPixels
        attributes.put(SCREEN_WIDTH, dm.widthPixels)
        attributes.put(SCREEN_HEIGHT, height)
        attributes.put(SCREEN_DEVICE_XDPI, dm.xdpi)
        attributes.put(SCREEN_DEVICE_YDPI, dm.ydpi)
        attributes.put(NAVIGATOR_APP_NAME, context.packageName)
        return attributes
    }

    @JvmStatic
    fun gatherDetails(context: Context): JSONObject {
        val usefulInfo = JSONObject()
        val df = SimpleDateFormat(TIMEZONE_FORMAT, Locale.UK)
        df.timeZone = TimeZone.getTimeZone(UTC)

        usefulInfo.put(TIMESTAMP, df.format(Date()))
        usefulInfo.put(USER_AGENT, LORVARA_MOBILE_SDK)
        usefulInfo.put(HOST, context.packageName)
        usefulInfo.put(BROWSER, context.packageName)

        val wifiMgr = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiMgr.connectionInfo
        val ip = wifiInfo.ipAddress

        val ipAddress = Formatter.formatIpAddress(ip)
        usefulInfo.put(CLIENT_IP, ipAddress)
        // This produces text such as "Android: 13".
        usefulInfo.put(OS, ANDROID_BUILD + Build.VERSION.RELEASE)
        return usefulInfo
    }

    /**
     * Reads the first line of /proc/cpuinfo for just the name after the colon
     *
     * @return the name of the processor
     */
    private fun getCpuName(): String? {
        try {
            val br = BufferedReader(FileReader("/proc/cpuinfo"))
            val str: String? = br.readLine()
            br.close()

            // Splitting on a colon plus whitespace with a limit of 2 keeps any later colons in the
            // name, so "model name : X: Y" gives "X: Y". A line with no such separator leaves one
            // element.
            val data = str!!.split(":\\s+".toRegex(), 2).toTypedArray()
            if (data.size >= 2) {
                return data[1]
            }
            else {
                return null
            }
        } catch (_: IOException) {
            return null
        }

    }

}
