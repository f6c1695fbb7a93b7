// Stand-in for the Hale taximeter toolkit's Trip, which no registry serves.
package at.hale.toolkit;

import android.os.Parcel;
import android.os.Parcelable;

/** A fare recorded by the taximeter. */
public class Trip implements Parcelable {
    private final double mTotal;

    public Trip(double total) {
        mTotal = total;
    }

    public double getTotal() {
        return mTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mTotal);
    }

    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel in) {
            return new Trip(in.readDouble());
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };
}
