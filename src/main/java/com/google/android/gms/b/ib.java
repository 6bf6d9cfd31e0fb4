/*
 * Carries two final ints that ic.a writes under ids 1 and 2; CREATOR, an ic, reads them back into
 * a new instance.
 */
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class ib extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ib> CREATOR = new ic();
    final int a;
    final int b;

    ib(int primary, int secondary) {
        this.a = primary;
        this.b = secondary;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ic.a(this, out, flags);
    }
}
