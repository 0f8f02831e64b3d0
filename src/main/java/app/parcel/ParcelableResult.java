/*
 * Writes an int as field 1 and a boolean, stored as 1 or 0, as field 2 of one framed object in a
 * Parcel. Reading goes through the IndexedCreator built with 16.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import creator.IndexedCreator;

import parcelbase.BaseParcelable;

import parcelio.ParcelWriter;

public final class ParcelableResult extends BaseParcelable {
    public static final Parcelable.Creator<ParcelableResult> CREATOR = new IndexedCreator(16);
    public final boolean enabled;
    public final int value;

    public ParcelableResult(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishObject must get the position that beginObject returned, after both fields are
        // written.
        int headerStart = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(value);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(enabled ? 1 : 0);
        ParcelWriter.finishObject(headerStart, parcel);
    }
}
