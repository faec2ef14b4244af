// Stand-in for Play services maps model.internal ICircleDelegate (not served as a usable jar): the binder interface of a circle on a map.
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;

/**
 * Declares no methods, unlike the Play services interface it imitates.
 */
public interface ICircleDelegate extends IInterface {
}
