/*
 * Converts hv objects to and from the SafeParcel format. a(hv, Parcel, int) writes fields a
 * through e under ids 1 to 5 inside one object header. a(Parcel) reads those ids back in any order
 * and passes them to hv's five-argument constructor. createFromParcel and newArray only forward to
 * the typed a overloads.
 */
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class hw implements Parcelable.Creator {

    static void a(hv value, Parcel parcel, int flags) {
        // beginObjectHeader reserves a header and returns its position; finishObjectHeader(parcel,
        // start) must run last, because it fills in the byte length the reader later uses to find
        // the object's end.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, value.a);
        // With false as the last argument, a null string is left out of the parcel, so the reader
        // keeps its default null.
        SafeParcelWriter.writeString(parcel, 2, value.b, false);
        SafeParcelWriter.writeString(parcel, 3, value.c, false);
        SafeParcelWriter.writeInt(parcel, 4, value.d);
        SafeParcelWriter.writeInt(parcel, 5, value.e);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public hv a(Parcel parcel) {
        String line1 = null;
        int count = 0;
        // Returns the absolute end position of this object; any field not found before it keeps
        // the 0 or null default set here.
        int fail2 = SafeParcelReader.validateObjectHeader(parcel);
        int fail1 = 0;
        String id = null;
        int overwrite = 0;
        while (parcel.dataPosition() < fail2) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    overwrite = SafeParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    id = SafeParcelReader.createString(parcel, i);
                    break;
                case 3:
                    line1 = SafeParcelReader.createString(parcel, i);
                    break;
                case 4:
                    fail1 = SafeParcelReader.readInt(parcel, i);
                    break;
                case 5:
                    count = SafeParcelReader.readInt(parcel, i);
                    break;
                default:
                    // An unknown id is skipped by its encoded size, so extra fields from another
                    // writer do not stop the read.
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        if (parcel.dataPosition() != fail2) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + fail2, parcel);
        } else {
            // The arguments follow field ids 1 to 5 in order, whatever the local names suggest:
            // overwrite is a, id is b, line1 is c, fail1 is d and count is e.
            return new hv(overwrite, id, line1, fail1, count);
        }
    }

    public hv[] a(int size) {
        return new hv[size];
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
