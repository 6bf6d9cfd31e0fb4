// Stand-in for Google Play Services (not served): the connection tracker's log (size, entry lifetime).
// The tracker never logs here (common.a.c.b is "off"), so it keeps nothing.
package com.google.android.gms.common.a;

public final class d {
    public d(int size, long lifetimeMillis) {
    }
}
