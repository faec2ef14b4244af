// Stand-in for Play services maps model.internal IMarkerDelegate (not served as a usable jar): the binder interface of a marker on a map.
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;

/**
 * Declares no methods, unlike the Play services interface it imitates.
 */
public interface IMarkerDelegate extends IInterface {
}
