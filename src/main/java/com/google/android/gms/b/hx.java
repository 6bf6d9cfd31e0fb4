/*
 * Holds three final ints that hy.a writes to a parcel under ids 1, 2 and 3; CREATOR, an hy,
 * rebuilds instances through the package-private constructor.
 */
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class hx extends AbstractSafeParcelable {
    public static final Parcelable.Creator<hx> CREATOR = new hy();
    final int a;
    final int b;
    final int c;

    hx(int primary, int secondary, int tertiary) {
        this.a = primary;
        this.b = secondary;
        this.c = tertiary;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        hy.a(this, out, flags);
    }
}
