/*
 * Holds a static reference to the running Application instance, which is set in onCreate.
 */
package com.lanteria.media.select;

import android.app.Application;

public class MediaAApplication extends Application {

	private static MediaAApplication aApplication;

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static MediaAApplication getInstance() {
		return aApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		aApplication = this;
	}
}
