package parcelbase;

import android.os.Parcelable;

/**
 * Stand-in for Play services' AbstractSafeParcelable.
 */
public abstract class BaseParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
