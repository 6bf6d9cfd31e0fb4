// Stand-in for a Google Play Services internal (not served): the five fields that hw writes and reads.
package com.google.android.gms.b;

public class hv {
    final int a;
    final String b;
    final String c;
    final int d;
    final int e;

    hv(int a, String b, String c, int d, int e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
