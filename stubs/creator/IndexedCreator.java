package creator;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableFlags;
import app.parcel.ParcelableResult;
import app.parcel.PendingIntentParcel;

/**
 * Stand-in for Play services' generated SafeParcelable creators. Kind 14 reads ParcelableFlags,
 * 15 PendingIntentParcel and 16 ParcelableResult; fields of other ids are skipped.
 */
public final class IndexedCreator implements Parcelable.Creator {
    public final int kind;

    public IndexedCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Play services' reader rejects a parcel whose object header has the wrong id or whose
        // size runs past the data; this stub checks neither.
        int end = readSize(parcel, parcel.readInt());
        end += parcel.dataPosition();
        int first = 0;
        int second = 0;
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int size = readSize(parcel, header);
            int next = parcel.dataPosition() + size;
            switch (header & 0xFFFF) {
                case 1:
                    if (this.kind == 15) {
                        pendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(parcel);
                    } else {
                        first = parcel.readInt();
                    }
                    break;
                case 2:
                    second = parcel.readInt();
                    break;
                default:
                    break;
            }
            parcel.setDataPosition(next);
        }
        parcel.setDataPosition(end);
        switch (this.kind) {
            case 14:
                return new ParcelableFlags(second, first != 0);
            case 15:
                return new PendingIntentParcel(pendingIntent);
            default:
                return new ParcelableResult(first, second != 0);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 14:
                return new ParcelableFlags[size];
            case 15:
                return new PendingIntentParcel[size];
            default:
                return new ParcelableResult[size];
        }
    }

    private static int readSize(Parcel parcel, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }
}
