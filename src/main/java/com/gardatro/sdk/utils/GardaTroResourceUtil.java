/*
 * Resolves resources at run time by name through getIdentifier; every public getter just fixes the
 * resource type and delegates to get.
 */
package com.gardatro.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the host's package; each method returns a resource id (0 if absent).
 */
public class GardaTroResourceUtil {

    /**
     * Searches the host app's package, so each name must exist there; an unknown name or type
     * gives 0, which callers here pass on unchecked.
     */
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getAnim(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int getArray(Context context, String name) {
        return get(context, name, "array");
    }

    /**
     * Returns the string's id, not its text; toast in GardaTroBaseFragment passes it to
     * Toast.makeText as a resource id.
     */
    public static int getString(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }
}
