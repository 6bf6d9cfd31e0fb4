/*
 * Converts id objects to and from the SafeParcel format. a(id, Parcel, int) writes the four ints a
 * through d as fields 1 to 4, the string e as field 5 and the int f as field 6, all inside one
 * length-prefixed header. a(Parcel) reads fields by id up to the end position and calls the
 * six-argument constructor. The Creator methods only forward.
 */
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ie implements Parcelable.Creator {

    static void a(id value, Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, value.a);
        SafeParcelWriter.writeInt(parcel, 2, value.b);
        SafeParcelWriter.writeInt(parcel, 3, value.c);
        SafeParcelWriter.writeInt(parcel, 4, value.d);
        // Passing false leaves a null e out of the parcel, and the reader then keeps e as null.
        SafeParcelWriter.writeString(parcel, 5, value.e, false);
        SafeParcelWriter.writeInt(parcel, 6, value.f);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public id a(Parcel parcel) {
        int fail1 = 0;
        // overwrite is the end position returned by the header check; the loop below stops there.
        int overwrite = SafeParcelReader.validateObjectHeader(parcel);
        String id = null;
        int fail2 = 0;
        int line1 = 0;
        int count = 0;
        int line2 = 0;
        while (parcel.dataPosition() < overwrite) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    line2 = SafeParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    count = SafeParcelReader.readInt(parcel, i);
                    break;
                case 3:
                    line1 = SafeParcelReader.readInt(parcel, i);
                    break;
                case 4:
                    fail2 = SafeParcelReader.readInt(parcel, i);
                    break;
                case 5:
                    // createString reads a string of the length given in the field header, so the
                    // position lands at the next field.
                    id = SafeParcelReader.createString(parcel, i);
                    break;
                case 6:
                    fail1 = SafeParcelReader.readInt(parcel, i);
                    break;
                default:
                    // An unknown id is skipped using its size, so its contents are never parsed.
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        if (parcel.dataPosition() != overwrite) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + overwrite, parcel);
        } else {
            // The locals map to fields by id, not by name: line2 is 1, count is 2, line1 is 3,
            // fail2 is 4, id is 5 (the string) and fail1 is 6. For example, a parcel carrying only
            // fields 1 and 5 gives a and e with 0 for the rest.
            return new id(line2, count, line1, fail2, id, fail1);
        }
    }

    public id[] a(int size) {
        return new id[size];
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
