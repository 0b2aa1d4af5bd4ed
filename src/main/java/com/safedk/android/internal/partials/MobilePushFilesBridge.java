/*
 * Wraps FileOutputStream construction. It logs the file path, or NA for a null file, then opens
 * the real stream. It returns whatever CreativeInfoManager.a gives for that path and stream,
 * together with a fixed package string.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MobilePushFilesBridge {

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("MobilePushFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MobilePushFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        // A failure inside the logging is caught here, so it cannot stop the stream from being
        // opened.
        try {
            Logger.d("SafeDKFiles", "fileOutputStreamCtor started, file = " + ((file != null) ? file.getPath() : "NA"));
        } catch (Throwable t) {
            Logger.d("SafeDKFiles", "fileOutputStreamCtor Exception : " + t.getMessage());
        }
        // A null file reaches this line after being logged as NA, and the FileOutputStream
        // constructor then throws NullPointerException. A path that cannot be opened throws
        // FileNotFoundException to the caller.
        FileOutputStream fileOutputStream = new FileOutputStream(file);

        String fileName = file.getPath();
        return CreativeInfoManager.a("com.exacttarget.etpushsdk", fileName, fileOutputStream);
    }

}
