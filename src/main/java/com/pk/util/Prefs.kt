/*
 * Stores typed preference values: each subclass says how one type is read and written, while Pref
 * picks the file, falls back to the default for an absent key, and exposes the value as a property
 * or delegate. The file name is looked up again on every access, so attach changes every later
 * read and write.
 */
package com.pk.util

import android.content.Context
import android.content.SharedPreferences
import com.synevo.PapyrusApp
import org.json.JSONArray
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value kept in SharedPreferences under [key], read and written through [value] or as a
 * delegated property. It lives in the app's default preferences unless attached to a named file.
 */
abstract class Pref<T>(val key: String, val default: T) : ReadWriteProperty<Any?, T> {

    private var fileName: String? = null

    fun attach(fileName: String) {
        this.fileName = fileName
    }

    /**
     * Built on each access, so a file attached later takes effect at once; without one it uses the
     * name Android gives the app's default preferences file.
     */
    protected val prefs: SharedPreferences
        get() = PapyrusApp.get().let { it.getSharedPreferences(fileName ?: "${it.packageName}_preferences", Context.MODE_PRIVATE) }

    protected abstract fun read(prefs: SharedPreferences): T

    protected abstract fun write(editor: SharedPreferences.Editor, value: T)

    /**
     * An absent key gives default without calling read; writes go through apply, so memory updates
     * at once and the disk later.
     */
    var value: T
        get() = if (prefs.contains(key)) read(prefs) else default
        set(value) = prefs.edit().also { write(it, value) }.apply()

    override fun getValue(thisRef: Any?, property: KProperty<*>) = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}

class BooleanPref(key: String, default: Boolean) : Pref<Boolean>(key, default) {
    override fun read(prefs: SharedPreferences) = prefs.getBoolean(key, default)
    override fun write(editor: SharedPreferences.Editor, value: Boolean) {
        editor.putBoolean(key, value)
    }
}

class IntPref(key: String, default: Int) : Pref<Int>(key, default) {
    override fun read(prefs: SharedPreferences) = prefs.getInt(key, default)
    override fun write(editor: SharedPreferences.Editor, value: Int) {
        editor.putInt(key, value)
    }
}

/**
 * A string that may be absent; null removes it.
 */
class SharedPrefsStore(key: String, default: String?) : Pref<String?>(key, default) {
    override fun read(prefs: SharedPreferences) = prefs.getString(key, default)
    override fun write(editor: SharedPreferences.Editor, value: String?) {
        // Removing the key makes the next read return default.
        if (value == null) editor.remove(key) else editor.putString(key, value)
    }
}

/**
 * A list of strings, kept in order.
 */
class StringListPref(key: String) : Pref<List<String>>(key, emptyList()) {
    /**
     * The stored text is a JSON array; for example ["a","b"] reads back as a list of two in that
     * order.
     */
    override fun read(prefs: SharedPreferences): List<String> =
        JSONArray(prefs.getString(key, "[]")).let { array -> List(array.length()) { array.getString(it) } }

    override fun write(editor: SharedPreferences.Editor, value: List<String>) {
        editor.putString(key, JSONArray(value).toString())
    }
}
