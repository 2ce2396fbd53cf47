/*
 * Stand-in for Google Analytics v1's EasyTracker TrackedActivity (an outside analytics service that
 * no registry serves): a plain Activity that tracks nothing.
 */
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;

public class TrackedActivity extends Activity {
}
