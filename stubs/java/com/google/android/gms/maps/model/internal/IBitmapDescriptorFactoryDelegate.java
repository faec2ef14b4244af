// Stand-in for Play services maps model.internal IBitmapDescriptorFactoryDelegate (not served as a usable jar): the binder interface of the bitmap descriptor factory.
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;

/**
 * Declares no methods, unlike the Play services interface it imitates.
 */
public interface IBitmapDescriptorFactoryDelegate extends IInterface {
}
