/*
 * Stand-in for Google Analytics v1's EasyTracker (an outside analytics service that no registry
 * serves). Only the members the app calls; events are dropped.
 */
package com.google.android.apps.analytics.easytracking;

public final class EasyTracker {

	private static final EasyTracker TRACKER = new EasyTracker();

	public static EasyTracker getTracker() {
		return TRACKER;
	}

	public void trackEvent(String category, String action, String label) {
	}
}
