// Stand-in for Google Play Services (not served): the result codes of a connection.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
