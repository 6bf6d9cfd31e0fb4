/*
 * Writes two objects back to back into one Parcel, rewinds, and reads them with two different
 * CREATORs; the final position check shows that the second read consumed its whole record, null
 * string included.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeParcelTest {

    @Test
    public void fieldsWrittenAreReadBackAndUnknownOnesSkipped() {
        Parcel parcel = Parcel.obtain();
        new id(1, 2, 3, 4, "label", 6).writeToParcel(parcel, 0);
        new id(7, 8, 9, 10, null, 12).writeToParcel(parcel, 0);

        // Writing leaves the position at the end, so reading must start again from 0.
        parcel.setDataPosition(0);
        id read = id.CREATOR.createFromParcel(parcel);
        assertEquals("1 2 3 4 label 6", read.a + " " + read.b + " " + read.c + " " + read.d + " " + read.e + " " + read.f);
        // ib knows only fields 1 and 2: the others, the string among them, are stepped over
        ib other = ib.CREATOR.createFromParcel(parcel);
        assertEquals("7 8", other.a + " " + other.b);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }
}
