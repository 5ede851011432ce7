/*
 * Exposes one permission name as a compile-time string constant inside a nested class.
 */
package com.cydenix.woms;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cydenix.woms.permission.C2D_MESSAGE"; 
    }
}
