/*
 * Static Android helpers that reach system services through PapyrusApp.get(): network and keyboard
 * checks, MD5 hex digests of strings and of Uri content, list concatenation, and Uri-to-Uri
 * copying. The Uri methods read through the app's ContentResolver in 1024-byte chunks, and
 * transferData hands both streams to close. Failures are absorbed: digest methods return an empty
 * string, and copy and close return silently.
 */
package com.synevo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.synevo.PapyrusApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PapyrusUtil
{
    public static boolean isEmpty (Collection _col)
    {
        // Treats null the same as an empty collection, so callers need no separate null check.
        return _col == null || _col.isEmpty ();
    }

    @SuppressWarnings ({"deprecation", "MissingPermission"})
    public static boolean isNetworkAvailable ()
    {
        ConnectivityManager cm = (ConnectivityManager) PapyrusApp.get
                ().getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo ();
        // No active network gives null; a network that is still connecting counts as available.
        return info != null && info.isConnectedOrConnecting ();
    }

    public static void dismissKeyboard (View _view)
    {
        // A null _view or an unavailable service raises NullPointerException, which is ignored, so
        // the call then does nothing.
        try
        {
            ((InputMethodManager) PapyrusApp.get ().getSystemService
                    (Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow (_view.getWindowToken (), 0);
        }
        catch (NullPointerException e)
        {

        }
    }

    /**
     * Returns the MD5 hash of the passed string
     *
     * @param _string
     * @return MD5 hash of passed string _string
     */
    public static String md5(String _string)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform default charset, so the digest depends on that
            // encoding.
            md.update(_string.getBytes());
            byte[] bytes = md.digest();
            StringBuilder builder = new StringBuilder();

            // Masking with 0xff turns signed bytes into 0..255, so byte -1 prints as "ff"; the
            // 16-byte digest yields 32 hex characters.
            for (byte b : bytes)
                builder.append(String.format("%02x", b & 0xff));

            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Returns the MD5 hash of the file in the passed Uri
     *
     * @param _uri
     * @return the MD5 hash of the file attached to the uri above
     */
    public static String md5Uri(Uri _uri)
    {
        try
        {
            BufferedInputStream inputStream = new BufferedInputStream(
                    PapyrusApp.get()
                            .getContentResolver()
                            .openInputStream(_uri));
            MessageDigest message = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int readin;
            // Only the first readin bytes of the buffer go to the digest, since the last chunk is
            // usually shorter than 1024.
            while ((readin = inputStream.read(buffer)) != -1)
                message.update(buffer, 0, readin);
            byte[] bytes = message.digest();
            StringBuilder builder = new StringBuilder();

            for (byte b : bytes)
                builder.append(String.format("%02x", b & 0xff));

            return builder.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // A read error and a missing algorithm both yield the same empty string.
            return "";
        }
    }

    public static <E> List<E> combine (List<? extends E>... _lists)
    {
        // The total size is summed first so the ArrayList is allocated once; lists [1,2] and [3]
        // give capacity 3 and result [1,2,3], in argument order. A null list argument throws
        // NullPointerException here.
        int length = 0;

        for (List<? extends E> item : _lists)
        {
            length += item.size();
        }

        List<E> combination = new ArrayList<> (length);

        for (List<? extends E> list : _lists)
        {
            combination.addAll (list);
        }

        return combination;
    }

    public static void transferData (Uri _from, Uri _to)
    {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try
        {
            input = new BufferedInputStream
                (PapyrusApp.get ().getContentResolver ().openInputStream
                        (_from));
            output = new BufferedOutputStream (
                PapyrusApp.get ().getContentResolver ().openOutputStream
                        (_to));
            byte[] misc = new byte[1024];
            int read;
            while ((read = input.read (misc)) != -1)
            {
                output.write (misc, 0, read);
            }
        }
        catch (IOException | NullPointerException e)
        {

        }
        finally
        {
            // Runs whether or not the copy succeeded, and close skips a stream that was never
            // opened.
            PapyrusUtil.close (input);
            PapyrusUtil.close (output);
        }
    }

    public static void close (Closeable _closeable)
    {
        if (_closeable != null)
        {
            try
            {
                // Output streams are flushed before closing so buffered bytes reach the target.
                if (OutputStream.class.isAssignableFrom (_closeable.getClass
                        ()))
                {
                    ((OutputStream) _closeable).flush ();
                }

                _closeable.close ();

            }
            catch (IOException e)
            {

            }
        }
    }
}
