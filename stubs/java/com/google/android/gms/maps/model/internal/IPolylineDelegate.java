// Stand-in for Play services maps model.internal IPolylineDelegate (not served as a usable jar): the binder interface of a polyline on a map.
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;

/**
 * Declares no methods, unlike the Play services interface it imitates.
 */
public interface IPolylineDelegate extends IInterface {
}
