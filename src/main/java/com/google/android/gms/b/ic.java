/*
 * Converts ib objects to and from the SafeParcel format. a(ib, Parcel, int) writes ints a and b as
 * fields 1 and 2 in one object header. a(Parcel) reads fields by id until the end position and
 * builds an ib from them. The Creator overrides forward to these methods.
 */
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ic implements Parcelable.Creator {

    static void a(ib value, Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, value.a);
        SafeParcelWriter.writeInt(parcel, 2, value.b);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public ib a(Parcel parcel) {
        int fail1 = 0;
        // overwrite is the object's end position; fields 1 and 2 default to 0 when absent.
        int overwrite = SafeParcelReader.validateObjectHeader(parcel);
        int fail2 = 0;
        while (parcel.dataPosition() < overwrite) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    fail2 = SafeParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    fail1 = SafeParcelReader.readInt(parcel, i);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        // A position past the end means a field overran the object, and ParseException is thrown
        // instead of returning a value.
        if (parcel.dataPosition() != overwrite) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + overwrite, parcel);
        } else {
            // fail2 holds field 1 and fail1 holds field 2, so ib receives a then b.
            return new ib(fail2, fail1);
        }
    }

    public ib[] a(int size) {
        return new ib[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }
}
