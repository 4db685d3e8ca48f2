// Stand-in for the ad service's listener (the ad library is not rebuilt): the events that it reports.
package com.apptracker.android.listener;

public interface AppModuleListener {

	void onModuleCached(String location);

	void onModuleLoaded(String location);

	void onModuleClosed(String location);

	void onModuleFailed(String location, String error, boolean isCache);

	void onMediaFinished(boolean viewCompleted);

	void onModuleClicked(String location);
}
