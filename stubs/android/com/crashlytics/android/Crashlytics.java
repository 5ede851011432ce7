/*
 * Stand-in for the Crashlytics kit: crash reporting, which does nothing on this host.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
