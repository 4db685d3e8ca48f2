// Stand-in for the ad service (the ad library is not rebuilt): no network; a cached location is ready,
// and a loaded ad is a blank one that is shown and closed at once.
package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;

import java.util.HashSet;
import java.util.Set;

public class AppTracker {

	public static final boolean ENABLE_AUTO_CACHE = true;

	private static final Set<String> cached = new HashSet<String>();
	private static AppModuleListener listener;

	public static void startSession(Context context, String apiKey, boolean autoCache) {
		// No network: there is no session to open.
	}

	public static void setModuleListener(AppModuleListener moduleListener) {
		listener = moduleListener;
	}

	public static void loadModuleToCache(Context context, String location) {
		cached.add(location);
		if (listener != null) {
			listener.onModuleCached(location);
		}
	}

	public static boolean isAdReady(String location) {
		return cached.contains(location);
	}

	public static void loadModule(Context context, String location) {
		if (listener != null) {
			listener.onModuleLoaded(location);
			listener.onModuleClosed(location);
		}
	}
}
