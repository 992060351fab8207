/*
 * Looks up resource ids by name and type in the app package held by AppContext, and reads
 * drawables, colours, strings and dimensions through those ids. getResources caches the first
 * Resources object it obtains in a static field and reuses it on all later calls; it also sets
 * AppContext's context when that is still null. An unknown name gives id 0 from getIdentifier, and
 * the value getters then throw Resources.NotFoundException.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.talvinix.vvsdk.core.AppContext;

public class ResourceUtil {

	private static Resources resources;

	/**
	 * Expects a dotted name such as "R.layout.main": part 1 is the type and part 2 the name, so
	 * "main" is looked up as a layout; a string with fewer than three parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getResourceId(String resourceString){
		return getResources(null).getIdentifier(resourceString.split("\\.")[2], resourceString.split("\\.")[1], AppContext.getContext().getPackageName());
	}

    private static Context resolveContext(Context c) {
        Context ctx = c;
        if (ctx == null) { ctx = AppContext.getContext(); }
        return ctx;
    }

    /**
     * Lookup order is the cached Resources, then the given context's, then
     * AppContext.getAppContext()'s, and last AppContext.getContext()'s, which is not cached;
     * because the cache is never reset, a context passed after the first success has no effect.
     */
    public static Resources getResources(Context context) {

        // AppContext's context is set first so that the getPackageName calls in the lookup methods
        // have a context to use.
        if(AppContext.getContext() == null){
            if(context != null){
                AppContext.setContext(context);
            }else{
                if(AppContext.getAppContext() != null){
                    AppContext.setContext(AppContext.getAppContext());
                }
            }
        }

        if(resources != null){
            return resources;
        }else {
            if(context!= null){
                resources = context.getResources();
                return resources;
            }else if(AppContext.getAppContext() != null){
                resources = AppContext.getAppContext().getResources();
                return resources;
            }else{
                return AppContext.getContext().getResources();
            }
        }

	}

	public static int getDrawableId(String resourceName){
		return getResources(null).getIdentifier(resourceName, "drawable", AppContext.getContext().getPackageName());
	}

	public static int getRawId(String name){
		return getResources(null).getIdentifier(name, "raw", AppContext.getContext().getPackageName());
	}

	public static Drawable getDrawable(String key){
		int id = getDrawableId(key);
		return getResources(null).getDrawable(id);
	}

	/**
	 * 获取dimen.xml中的尺寸px值
	 * @param ctx
	 * @param dimenName
	 * @return
	 */
	public static int getDimensionSize(Context ctx, String dimenName) {
		return getResources(ctx).getDimensionPixelSize(getDimenId(dimenName));
	}

	public static int getDimenId(String resourceName){
		return getResources(null).getIdentifier(resourceName, "dimen", AppContext.getContext().getPackageName());
	}

	public static int getViewId(String resourceName){
		return getResources(null).getIdentifier(resourceName, "id", AppContext.getContext().getPackageName());
	}

	public static int getLayoutId(String layout){
		return getResources(null).getIdentifier(layout, "layout", AppContext.getContext().getPackageName());
	}

	public static int getLayoutId(Context ctx, String layout){
		return getResources(ctx).getIdentifier(layout, "layout", AppContext.getContext().getPackageName());
	}

	public static int getStyleId(String style){
		return getResources(null).getIdentifier(style, "style", AppContext.getContext().getPackageName());
	}

	public static int getStringId(String key){
		return getResources(null).getIdentifier(key, "string", AppContext.getContext().getPackageName());
	}

	public static int getColorId(String key){
		return getResources(null).getIdentifier(key, "color", AppContext.getContext().getPackageName());
	}

	public static int getColor(String colorName) {
		return getColor(null, colorName);
	}

	/**
	 * Falls back to AppContext's context when c is null and uses Context.getColor from API 23,
	 * Resources.getColor below that; the id comes from the shared lookup, not from ctx.
	 */
	public static int getColor(Context c, String colorName) {
		Context ctx = resolveContext(c);
		int id = ResourceUtil.getColorId(colorName);
		int color;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			color = ctx.getColor(id);
		} else {
			color = ctx.getResources().getColor(id);
		}

		return color;
	}

	public static String getString(String key){
		int id = getStringId(key);
		return getResources(null).getString(id);
	}

	public static String getFormattedString(String key, Object... formatArgs){
		int id = getStringId(key);
		String formatString = getResources(null).getString(id);
		// The string resource is used as a String.format pattern; for example, "%d coins" with 5
		// gives "5 coins".
		return String.format(formatString, formatArgs);
	}

	public static int getAttrId(String key){
		return getResources(null).getIdentifier(key, "attr", AppContext.getContext().getPackageName());
	}

}
