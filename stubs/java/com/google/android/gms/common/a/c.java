// Stand-in for Google Play Services (not served): the logging level of the connection tracker; b = logging off.
package com.google.android.gms.common.a;

public final class c {
    public static final int b = 0;
}
