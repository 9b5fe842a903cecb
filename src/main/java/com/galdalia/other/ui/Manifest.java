/*
 * Holds the two SIP permission names as string constants for code in this package.
 */
package com.galdalia.other.ui;

public final class Manifest {
    public static final class permission {
        public static final String CONFIGURE_SIP = "android.permission.CONFIGURE_SIP";
        public static final String USE_SIP = "android.permission.USE_SIP";
    }
}
