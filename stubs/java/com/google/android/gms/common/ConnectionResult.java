package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult (not served by any registry): only the constant the
 * app compares with. There is no push service here.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    public static final int SERVICE_MISSING = 1;
}
