/*
 * Binder callback that receives the tapped position; OnMapClickListenerStub unpacks the LatLng
 * from the incoming parcel and calls it.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/** Definition for Map Click Listener. */
public interface IOnMapClickListener extends IInterface {
  void onMapClick(LatLng latLng) throws RemoteException;
}
