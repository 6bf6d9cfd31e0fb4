/*
 * Carries four final ints that ii.a writes as fields 1 through 4; CREATOR, an ii, reads those
 * fields back and calls the package-private constructor in the same order.
 */
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class ih extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ih> CREATOR = new ii();
    final int a;
    final int b;
    final int c;
    final int d;

    ih(int primary, int secondary, int tertiary, int quaternary) {
        this.a = primary;
        this.b = secondary;
        this.c = tertiary;
        this.d = quaternary;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ii.a(this, out, flags);
    }
}
