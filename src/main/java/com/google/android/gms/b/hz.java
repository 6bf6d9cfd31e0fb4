/*
 * Holds three final ints that ia.a writes to a parcel under ids 1 to 3; its CREATOR is an ia,
 * which rebuilds instances from those ids.
 */
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class hz extends AbstractSafeParcelable {
    public static final Parcelable.Creator<hz> CREATOR = new ia();
    final int a;
    final int b;
    final int c;

    hz(int primary, int secondary, int tertiary) {
        this.a = primary;
        this.b = secondary;
        this.c = tertiary;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ia.a(this, out, flags);
    }
}
