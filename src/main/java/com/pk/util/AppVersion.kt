package com.pk.util

/**
 * A dotted version such as "3.14.0", ordered part by part as numbers. A missing or non-numeric
 * part counts as 0, so "3.14" equals "3.14.0" and "" is the lowest version.
 */
class AppVersion private constructor(private val parts: List<Int>) : Comparable<AppVersion> {

    override fun compareTo(other: AppVersion): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            // The shorter version is padded with zeros.
            val diff = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (diff != 0) return diff
        }
        return 0
    }

    override fun equals(other: Any?) = other is AppVersion && compareTo(other) == 0

    /**
     * Trailing zeros are dropped so equal versions hash alike: "3.14" and "3.14.0" both hash as
     * [3, 14].
     */
    override fun hashCode() = parts.dropLastWhile { it == 0 }.hashCode()

    /**
     * Prints the parsed parts, so "3.x" prints as "3.0".
     */
    override fun toString() = parts.joinToString(".")

    companion object {
        fun parse(version: String): AppVersion =
            AppVersion(version.trim().split('.').map { it.trim().toIntOrNull() ?: 0 })
    }
}
