// Stand-in for Google Play Services (not served): writes an object into a Parcel as numbered fields.
// Each field starts with a header int: field id in the low 16 bits, size in bytes in the high 16 bits;
// 0xFFFF there means the size follows as its own int. The object itself is a field with id OBJECT_HEADER.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public final class SafeParcelWriter {
    static final int OBJECT_HEADER = 0x4F45;
    static final int SIZE_FOLLOWS = 0xFFFF;

    private SafeParcelWriter() {
    }

    private static int beginVariableData(Parcel parcel, int id) {
        parcel.writeInt(SIZE_FOLLOWS << 16 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finishVariableData(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static int beginObjectHeader(Parcel parcel) {
        return beginVariableData(parcel, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finishVariableData(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(4 << 16 | id);
        parcel.writeInt(value);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                parcel.writeInt(id);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeString(value);
        finishVariableData(parcel, start);
    }
}
