// Stand-in for Play services AbstractSafeParcelable (not served as a usable jar): base of objects parcelled as numbered fields.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
