/*
 * Writes a boolean and an int into a Parcel as one framed object, each field under a header with
 * its id and a size of 4. Reading goes through the IndexedCreator built with 14.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import creator.IndexedCreator;

import parcelbase.BaseParcelable;

import parcelio.ParcelWriter;

public final class ParcelableFlags extends BaseParcelable {
    public static final Parcelable.Creator<ParcelableFlags> CREATOR = new IndexedCreator(14);
    public final boolean flag;
    public final int code;

    /**
     * The constructor takes code first, though the flag is written as field 1.
     */
    public ParcelableFlags(int code, boolean flag) {
        this.flag = flag;
        this.code = code;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Object header, then two 4-byte fields with ids 1 and 2.
        int headerStart = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        // The flag is stored as 1 for true and 0 for false.
        parcel.writeInt(flag ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(code);
        ParcelWriter.finishObject(headerStart, parcel);
    }
}
