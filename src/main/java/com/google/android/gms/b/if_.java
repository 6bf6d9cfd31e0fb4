/*
 * Holds four ints, a string and a final int that ig.a writes under ids 1 to 6, with the string e
 * at id 5. CREATOR is an ig; e may be null.
 */
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class if_ extends AbstractSafeParcelable {
    public static final Parcelable.Creator<if_> CREATOR = new ig();
    final int a;
    final int b;
    final int c;
    final int d;
    final String e;
    final int f;

    if_(int primary, int secondary, int tertiary, int quaternary, String label, int last) {
        this.a = primary;
        this.b = secondary;
        this.c = tertiary;
        this.d = quaternary;
        this.e = label;
        this.f = last;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ig.a(this, out, flags);
    }
}
