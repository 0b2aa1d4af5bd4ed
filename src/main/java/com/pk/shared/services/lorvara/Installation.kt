/*
 * Provides a random UUID that identifies this app installation. On first use it is written to a
 * file in the app's files directory, then read back and cached for the rest of the process. id is
 * synchronized so that concurrent first calls cannot both write the file, and any failure is
 * rethrown as a RuntimeException.
 */
package com.pk.shared.services.lorvara

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.UUID

object Installation {

    private const val INSTALLATION = "INSTALLATION"
    private lateinit var sID: String

    @Synchronized
    fun id(context: Context): String {
        if (!::sID.isInitialized) {
            val installation = File(context.filesDir, INSTALLATION)
            try {
                // The file is written only when absent, so the id stays the same across launches
                // until app data is cleared.
                if (!installation.exists()) {
                    writeInstallationFile(installation)
                }
                sID = readInstallationFile(installation)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
        return sID
    }

    @Throws(IOException::class)
    private fun readInstallationFile(installation: File): String {
        val f = RandomAccessFile(installation, "r")
        // The whole file is read, and it holds only the UUID text.
        val bytes = ByteArray(f.length().toInt())
        f.readFully(bytes)
        f.close()
        // String(bytes) decodes with the default charset; UUID text is ASCII, so it comes back
        // unchanged.
        return String(bytes)
    }

    @Throws(IOException::class)
    private fun writeInstallationFile(installation: File) {
        val out = FileOutputStream(installation)
        val id = UUID.randomUUID().toString()
        out.write(id.toByteArray())
        out.close()
    }
}
