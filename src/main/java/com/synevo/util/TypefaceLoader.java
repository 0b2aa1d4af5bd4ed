/*
 * Caches Typefaces loaded from the asset path "font/<name>" in one static map shared by all
 * callers, so each name is created once.
 */
package com.synevo.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceLoader
{
    private static Map<String, Typeface> typefaces = new HashMap<>();

    public TypefaceLoader() {}

    /**
     * synchronized keeps concurrent callers from racing on the HashMap.
     */
    public static synchronized Typeface getTypeface(String name, Context context) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), String.format("font/%s", name));
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
