/*
 * Carries an ADL screen's outcome back to the screen that opened it. Only the index, the block and
 * the six flags are parcelled, in the order the constructor reads them. The fragment references
 * and the dialog exist only on the live object.
 */
package app.model;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Parcel;
import android.os.Parcelable;

/** What an ADL screen hands back to the one that opened it: the chosen documentation block, the block mode and what to do next. */
public class AdlUpdateInfo implements Parcelable {
    public int index;
    public Route2 block;
    /** The documentation-block fragment to tell, and the dialog to close; not parcelled. */
    public Fragment fragment;
    /**
     * Also not parcelled, so host is null after a Parcel round trip.
     */
    public Fragment host;
    public Dialog dialog;
    public boolean notArrived;
    public boolean failed;
    public boolean advance;
    public boolean finishWithResult;
    public boolean startUpdate;
    public boolean openCategory;

    public AdlUpdateInfo() {
    }

    protected AdlUpdateInfo(Parcel in) {
        index = in.readInt();
        // Passing Route2's class loader lets the nested Parcelable class be found while
        // unparcelling.
        block = in.readParcelable(Route2.class.getClassLoader());
        notArrived = in.readInt() == 1;
        failed = in.readInt() == 1;
        advance = in.readInt() == 1;
        finishWithResult = in.readInt() == 1;
        startUpdate = in.readInt() == 1;
        openCategory = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        // A null block is written as null and reads back as null.
        dest.writeParcelable(block, flags);
        dest.writeInt(notArrived ? 1 : 0);
        dest.writeInt(failed ? 1 : 0);
        dest.writeInt(advance ? 1 : 0);
        dest.writeInt(finishWithResult ? 1 : 0);
        dest.writeInt(startUpdate ? 1 : 0);
        dest.writeInt(openCategory ? 1 : 0);
    }

    public static final Creator<AdlUpdateInfo> CREATOR = new Creator<AdlUpdateInfo>() {
        @Override
        public AdlUpdateInfo createFromParcel(Parcel in) {
            return new AdlUpdateInfo(in);
        }

        @Override
        public AdlUpdateInfo[] newArray(int size) {
            return new AdlUpdateInfo[size];
        }
    };
}

