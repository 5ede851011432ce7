/*
 * Stand-in for Fabric's entry point. Crash reporting has no service on this host, so with()
 * starts no kit and reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
