/*
 * Converts ih objects to and from the SafeParcel format. a(ih, Parcel, int) writes ints a, b, c
 * and d under ids 1 to 4 inside one length-prefixed header. a(Parcel) reads headers up to the
 * object's end, dispatches on each id and builds an ih. The Creator overrides only call the typed
 * overloads.
 */
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ii implements Parcelable.Creator {

    static void a(ih value, Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, value.a);
        SafeParcelWriter.writeInt(parcel, 2, value.b);
        SafeParcelWriter.writeInt(parcel, 3, value.c);
        SafeParcelWriter.writeInt(parcel, 4, value.d);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public ih a(Parcel parcel) {
        int fail1 = 0;
        // The returned end position bounds the loop; any of ids 1 to 4 missing from the parcel
        // leaves its value at 0.
        int overwrite = SafeParcelReader.validateObjectHeader(parcel);
        int fail2 = 0;
        int id = 0;
        int line1 = 0;
        while (parcel.dataPosition() < overwrite) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    line1 = SafeParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    id = SafeParcelReader.readInt(parcel, i);
                    break;
                case 3:
                    fail2 = SafeParcelReader.readInt(parcel, i);
                    break;
                case 4:
                    fail1 = SafeParcelReader.readInt(parcel, i);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        // A position beyond the end means the last field ran past the object, so ParseException is
        // thrown.
        if (parcel.dataPosition() != overwrite) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + overwrite, parcel);
        } else {
            // line1, id, fail2 and fail1 hold ids 1, 2, 3 and 4, which gives a, b, c and d in
            // order.
            return new ih(line1, id, fail2, fail1);
        }
    }

    public ih[] a(int size) {
        return new ih[size];
    }

    @Override
    public Object createFromParcel(android.os.Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }
}
