/*
 * Looks up Android resource ids by name and type in the package of a context stored once through
 * initContext. The id, layout and string getters all delegate to findResource, so initContext must
 * be called before any of them.
 */
package com.oblator.smartlivingcore.smartlink.hiflying.smartlink;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceHelper {

	/**
	 * Static, so one context serves every caller for the life of the process and a later
	 * initContext call replaces it.
	 */
	private static Context appContext;

	public static void initContext(Context _context) {
		appContext = _context;
	}

	public static int getIdRes(String name) {
		return findResource(appContext, name, "id");
	}

	public static int getLayoutRes(String name) {
		return findResource(appContext, name, "layout");
	}

	public static int getStringRes(String name) {
		return findResource(appContext, name, "string");
	}

	/**
	 * getIdentifier returns 0 when nothing matches, and that
	 * becomes NotFoundException, so callers never get 0. For example, getLayoutRes("main") looks
	 * up R.layout.main.
	 */
	private static int findResource(Context context, String name, String type) {
		// Checked on every lookup, so a call made before initContext fails here with a message
		// instead of inside getResources.
		if (context == null) {
			throw new NullPointerException("Must call initContext(Context _context), recommend application context");
		}
		int resId = context.getResources().getIdentifier(name, type, context.getPackageName());
		if (resId == 0) {
			throw new Resources.NotFoundException(String.format("Resource for id R.%s.%s not found!", type, name));
		}
		return resId;
	}
}
