/*
 * Wraps one PendingIntent and writes it into a Parcel as field 1 of a framed object, passing the
 * caller's flags on to writeParcelable. Reading uses the IndexedCreator built with 15.
 */
package app.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import creator.IndexedCreator;

import parcelbase.BaseParcelable;

import parcelio.ParcelWriter;

public final class PendingIntentParcel extends BaseParcelable {
    public static final Parcelable.Creator<PendingIntentParcel> CREATOR = new IndexedCreator(15);
    public final PendingIntent pendingIntent;

    public PendingIntentParcel(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeParcelable(parcel, 1, pendingIntent, flags);
        ParcelWriter.finishObject(headerStart, parcel);
    }
}
