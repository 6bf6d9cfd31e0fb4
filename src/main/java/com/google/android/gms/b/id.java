/*
 * Holds four ints, a string and a sixth int, which ie.a writes under ids 1 to 6 with the string at
 * id 5. CREATOR, an ie, rebuilds instances; e is the one field that can be null.
 */
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class id extends AbstractSafeParcelable {
    public static final Parcelable.Creator<id> CREATOR = new ie();
    final int a;
    final int b;
    final int c;
    final int d;
    final String e;
    final int f;

    id(int primary, int secondary, int tertiary, int quaternary, String label, int last) {
        this.a = primary;
        this.b = secondary;
        this.c = tertiary;
        this.d = quaternary;
        this.e = label;
        this.f = last;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ie.a(this, out, flags);
    }
}
