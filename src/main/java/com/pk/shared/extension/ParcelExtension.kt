/*
 * Writes a Parcel Boolean as one byte, 1 or 0, and reads back only positive bytes as true.
 */
package com.pk.shared.extension

import android.os.Parcel

fun Parcel.readBooleanUnderAPI29() = readByte() > 0
fun Parcel.writeBooleanUnderAPI29(bool: Boolean) = writeByte((if (bool) 1 else 0).toByte())
