/*
 * Decodes incoming geofence callback transactions and forwards them to the GeofencerCallback
 * methods a subclass implements. Codes 1 to 3 map to add, remove by ids and remove by intent.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class GeofencerCallbackStub extends BinderStub implements GeofencerCallback {
    public GeofencerCallbackStub() {
        super("com.google.android.gms.location.internal.IGeofencerCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // Java evaluates arguments left to right, so the status int is read before the
                // string array, matching the order the sender writes them in.
                onAddGeofencesResult(data.readInt(), data.createStringArray());
                break;
            case 2:
                onRemoveGeofencesByIds(data.readInt(), data.createStringArray());
                break;
            case 3:
                onRemoveGeofencesByIntent(data.readInt(), ParcelUtil.readParcelable(data, PendingIntent.CREATOR));
                break;
            default:
                // Unknown codes return false so onTransact reports them as not handled.
                return false;
        }
        return true;
    }

}
