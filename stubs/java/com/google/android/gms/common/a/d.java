// Stand-in for Google Play Services (not served): the connection tracker's log, with its size and entry lifetime.
package com.google.android.gms.common.a;

public final class d {
    private final int size;
    private final long lifetimeMillis;

    public d(int size, long lifetimeMillis) {
        this.size = size;
        this.lifetimeMillis = lifetimeMillis;
    }
}
