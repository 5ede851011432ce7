/*
 * Stand-in for Play services' app indexing: only its API token is used, and it does nothing here.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api();
}
